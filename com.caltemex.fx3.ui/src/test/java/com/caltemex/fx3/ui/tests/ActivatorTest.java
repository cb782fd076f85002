/*
 * Checks that the bundle is active, that its preference store writes through to the preferences
 * service under the plug-in id, and that an image exists for each of the three programming
 * locations. VM_USERNAME is set back to its default afterwards.
 */
package com.caltemex.fx3.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caltemex.fx3.ui.Activator;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class ActivatorTest {

	@Test
	public void runtimeStartsThePluginWithItsPreferencesAndImages() {
		Activator plugin = Activator.getDefault();
		assertEquals(Bundle.ACTIVE, plugin.getBundle().getState());
		plugin.getPreferenceStore().setValue("VM_USERNAME", "tester");
		assertEquals("tester", Platform.getPreferencesService().getString(Activator.PLUGIN_ID, "VM_USERNAME", null, null));
		plugin.getPreferenceStore().setToDefault("VM_USERNAME");
		for (String location : new String[] {"SYSTEM", "I2C_EEPROM", "SPI_FLASH"}) {
			assertNotNull(location, Activator.getImage(location));
		}
	}
}
