package com.caltemex.fx3.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.caltemex.fx3.ui";

	// The shared instance
	private static Activator plugin;
	private static final String SYSTEM = "SYSTEM";
	private static final String OTHERS = "Others";
	private static final String SPI_FLASH = "SPI_FLASH";
	private static final String I2C_EEPROM = "I2C_EEPROM";
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) throws Exception {
		// Let the base class finish its start-up before getDefault() exposes this instance.
		super.start(context);
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext context) throws Exception {
		// Clear the shared instance before the base class shuts down, so getDefault() returns null
		// from then on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative
	 * path
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	/**
	 * Images are created lazily and cached in the JFace image registry under the key itself, so
	 * each image is built only once. Only the three listed keys have files. Any other key returns
	 * whatever the registry already holds, possibly null.
	 */
	public static Image getImage(String key) {
		Image image = JFaceResources.getImage(key);
		if(image == null ) {
			if(key.equals(SPI_FLASH)){
				image = Activator.getImageDescriptor("icons/flash_chip.png").createImage();
				// The registry now owns the image and disposes it, so callers must not dispose the
				// returned image.
				JFaceResources.getImageRegistry().put(key, image);
			}
			else if(key.equals(I2C_EEPROM)) {
				image = Activator.getImageDescriptor("icons/E2PROM.png").createImage();
				JFaceResources.getImageRegistry().put(key, image);
			}
			else if(key.equals(SYSTEM)) {
				image = Activator.getImageDescriptor("icons/system.gif").createImage();
				JFaceResources.getImageRegistry().put(key, image);
			}
		}
		return image;
	}
}
