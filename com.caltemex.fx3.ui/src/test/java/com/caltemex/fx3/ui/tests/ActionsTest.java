/*
 * Drives the plug-in's toolbar action delegates inside a running workbench. delegate() looks up
 * each action by id in the actionSets contributions and builds its class the way the workbench
 * does. selectionChanged then feeds it a workspace file, and run or a menu item triggers it.
 * External programs are replaced by stubs in the directory named by the fx3.stubs system property,
 * and the tests point the plug-in's preferences at them. Output is read from the dialog each run
 * opens, through Ui.closeDialog. The two files are created once per class, and every preference a
 * test sets is reset after each test.
 */
package com.caltemex.fx3.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltemex.fx3.ui.Activator;
import com.caltemex.fx3.ui.dialogs.BuildAndDownloadDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The toolbar actions, created from the plug-in's action set as the workbench creates them.
 */
public class ActionsTest {

	/**
	 * Shared by all tests. The image holds 5 bytes, a size that shows up in the download stub's
	 * output. The design file is empty and enables only the GPIF action.
	 */
	private static IFile image;
	private static IFile design;
	/**
	 * The plug-in's own store, so values set here reach the delegates under test.
	 */
	private final IPreferenceStore store = Activator.getDefault().getPreferenceStore();
	/**
	 * A plain JFace action passed where the workbench would pass its proxy. The tests read
	 * enablement back from it after each selectionChanged.
	 */
	private final IAction action = new Action() {
	};

	/**
	 * Runs once before any test, so both files exist before a delegate sees them. Creation passes
	 * force true and no progress monitor.
	 */
	@BeforeClass
	public static void createFiles() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("firmware");
		project.create(null);
		project.open(null);
		image = project.getFile("bulkloop.img");
		image.create(new ByteArrayInputStream(new byte[5]), true, null);
		design = project.getFile("interface.cyfx");
		design.create(new ByteArrayInputStream(new byte[0]), true, null);
	}

	/**
	 * Covers each key any test sets, so a value such as an empty download path does not carry over
	 * into the next test.
	 */
	@After
	public void restoreDefaults() {
		for (String key : new String[] {"DOWNLOAD_UTIL_PATH", "CONTROL_CENTRE_PATH", "VIRTUAL_BOX_CMD", "VM_NAME", "PATH_TO_GPIF", "VM_USERNAME", "VM_PASSWORD"}) {
			store.setToDefault(key);
		}
	}

	/**
	 * Searches every action set, not only this plug-in's, for the first action with the given id.
	 * createExecutableExtension loads the class through the contributing bundle, as the workbench
	 * does.
	 */
	private static Object delegate(String id) throws Exception {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets")) {
			for (IConfigurationElement contributed : element.getChildren("action")) {
				if (contributed.getAttribute("id").equals(id)) {
					return contributed.createExecutableExtension("class");
				}
			}
		}
		throw new AssertionError("no action " + id);
	}

	/**
	 * When fx3.stubs is unset, File(null, name) resolves to the bare name.
	 */
	private static String stub(String name) {
		return new File(System.getProperty("fx3.stubs"), name).getPath();
	}

	/**
	 * Three selections show the rule: the .img file enables the action, while the .cyfx file and
	 * an empty selection disable it.
	 */
	@Test
	public void downloadIsEnabledForOneImageFileOnly() throws Exception {
		IWorkbenchWindowPulldownDelegate download = (IWorkbenchWindowPulldownDelegate) delegate("com.caltemex.fx3.ui.downloadImage");
		download.selectionChanged(action, new StructuredSelection(image));
		assertTrue(action.isEnabled());
		download.selectionChanged(action, new StructuredSelection(design));
		assertFalse(action.isEnabled());
		download.selectionChanged(action, StructuredSelection.EMPTY);
		assertFalse(action.isEnabled());
	}

	/**
	 * The default run writes the 5-byte image to ram. The dialog text starts with its title and
	 * holds the stub's stdout line prefixed with [Stdout]. The pulldown then offers ram, i2c and
	 * spi in that order, and selecting item 1 runs the download again to i2c. The menu's shell is
	 * disposed at the end to release the widgets created by new Shell().
	 */
	@Test
	public void downloadRunsTheUtilityAndShowsItsOutput() throws Exception {
		final IWorkbenchWindowPulldownDelegate download = (IWorkbenchWindowPulldownDelegate) delegate("com.caltemex.fx3.ui.downloadImage");
		download.selectionChanged(action, new StructuredSelection(image));
		store.setValue("DOWNLOAD_UTIL_PATH", stub("cyusb-build-and-download"));
		// run blocks inside a modal dialog on this thread, so the dialog is read and closed from a
		// timer inside closeDialog.
		String shown = Ui.closeDialog(() -> download.run(action));
		assertTrue(shown, shown.startsWith("Build and Download Status\n") && shown.contains("\n[Stdout] Would write " + image.getLocation() + " (5 bytes) to ram\n"));

		Menu menu = download.getMenu(new Shell());
		assertEquals(3, menu.getItemCount());
		MenuItem i2c = menu.getItem(1);
		assertEquals("ram i2c spi", menu.getItem(0).getText() + " " + i2c.getText() + " " + menu.getItem(2).getText());
		shown = Ui.closeDialog(() -> i2c.notifyListeners(SWT.Selection, new Event()));
		assertTrue(shown, shown.contains(" to i2c\n"));
		menu.getShell().dispose();
	}

	/**
	 * An empty path and a path to a missing file must both give the Invalid Path Configuration
	 * dialog. The path is passed as the assertion message so a failure shows which case broke.
	 */
	@Test
	public void downloadWithoutAUtilityShowsTheError() throws Exception {
		final IWorkbenchWindowPulldownDelegate download = (IWorkbenchWindowPulldownDelegate) delegate("com.caltemex.fx3.ui.downloadImage");
		download.selectionChanged(action, new StructuredSelection(image));
		for (String path : new String[] {"", stub("no-such-utility")}) {
			store.setValue("DOWNLOAD_UTIL_PATH", path);
			assertTrue(path, Ui.closeDialog(() -> download.run(action)).startsWith("Invalid Path Configuration !"));
		}
	}

	/**
	 * open() blocks in the dialog's event loop, so the checks and clicks are queued with asyncExec
	 * and run once the dialog is showing. Ui.find matches a Text with the empty prefix because
	 * only Label and Button text is compared. Combo index 1 gives I2C_EEPROM, and checking the -v
	 * button sets isVUsed while isHUsed stays false.
	 */
	@Test
	public void downloadDialogReturnsTheChosenLocationAndOptions() {
		final BuildAndDownloadDialog dialog = new BuildAndDownloadDialog(null, image.getLocation().toOSString());
		final String[] shownPath = new String[1];
		Display.getCurrent().asyncExec(() -> {
			Shell shell = dialog.getShell();
			shownPath[0] = Ui.find(shell, Text.class, "").getText();
			Ui.find(shell, Combo.class, "").select(1);
			Ui.find(shell, Button.class, "-v").setSelection(true);
			Ui.find(shell, Button.class, "OK").notifyListeners(SWT.Selection, new Event());
		});
		assertEquals(Window.OK, dialog.open());
		assertEquals(image.getLocation().toOSString(), shownPath[0]);
		assertEquals("I2C_EEPROM", dialog.getProgrammingLocation());
		assertTrue(dialog.isVUsed());
		assertFalse(dialog.isHUsed());
	}

	/**
	 * The control centre opens no dialog on success, so the test polls the stub's log in TMPDIR
	 * (or /tmp). It checks up to 100 times at 100 ms, about 10 seconds, until the log is longer
	 * than before. An empty path then gives the error dialog.
	 */
	@Test
	public void controlCentreStartsTheConfiguredProgram() throws Exception {
		final IWorkbenchWindowActionDelegate open = (IWorkbenchWindowActionDelegate) delegate("com.caltemex.fx3.ui.openControlCenter");
		File log = new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), "cyusb-control-centre.log");
		long before = log.length();
		store.setValue("CONTROL_CENTRE_PATH", stub("cyusb-control-centre"));
		open.run(action);
		for (int wait = 0; wait < 100 && log.length() == before; wait++) {
			Thread.sleep(100);
		}
		assertTrue(log.length() > before);

		store.setValue("CONTROL_CENTRE_PATH", "");
		assertTrue(Ui.closeDialog(() -> open.run(action)).startsWith("Invalid Path Configuration !"));
	}

	/**
	 * Unlike download, this action is enabled by the design file and not by the image. With all VM
	 * settings filled, the stub reports the program, the VM name and the user. Clearing VM_NAME
	 * gives "Invalid Configuration !".
	 */
	@Test
	public void gpifDesignerRunsInTheConfiguredVm() throws Exception {
		final IWorkbenchWindowActionDelegate gpif = (IWorkbenchWindowActionDelegate) delegate("com.caltemex.fx3.ui.openGPIFDesigner");
		gpif.selectionChanged(action, new StructuredSelection(image));
		assertFalse(action.isEnabled());
		gpif.selectionChanged(action, new StructuredSelection(design));
		assertTrue(action.isEnabled());
		store.setValue("VIRTUAL_BOX_CMD", stub("VBoxManage"));
		store.setValue("VM_NAME", "Windows 10 VM");
		store.setValue("PATH_TO_GPIF", "C:\\EZ-USB Suite\\bin\\cygraphicaltool.exe");
		store.setValue("VM_USERNAME", "fx3dev");
		store.setValue("VM_PASSWORD", "secret");
		String shown = Ui.closeDialog(() -> gpif.run(action));
		assertTrue(shown, shown.contains("\nWould start 'C:\\EZ-USB Suite\\bin\\cygraphicaltool.exe' in VM 'Windows 10 VM' as user 'fx3dev'\n"));

		store.setValue("VM_NAME", "");
		assertTrue(Ui.closeDialog(() -> gpif.run(action)).startsWith("Invalid Configuration !"));
	}
}
