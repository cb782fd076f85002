/*
 * Builds the first contributed preference page through the extension registry and checks the
 * store's defaults. It then checks that the page shows stored values, and that performOk writes an
 * edit back. Restore resets the fields to their defaults, and performOk then saves them as
 * defaults.
 */
package com.caltemex.fx3.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltemex.fx3.ui.Activator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.junit.Test;

public class PreferencesTest {

	@Test
	public void pageShowsStoresAndRestoresTheSettings() throws Exception {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		assertEquals("VBoxManage", store.getDefaultString("VIRTUAL_BOX_CMD"));
		assertEquals("VM Name", store.getDefaultString("VM_NAME"));
		assertEquals("<INSTALL_LOCATION_EzUsbSuite>/bin/cygraphicaltool.exe", store.getDefaultString("PATH_TO_GPIF"));
		// Set before createControl so the page has the value to load into its field.
		store.setValue("CONTROL_CENTRE_PATH", "/opt/cyusb/cyusb_linux");

		// The contributor check makes the test fail, rather than drive another bundle's page, when
		// element 0 comes from elsewhere.
		IConfigurationElement contributed = Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages")[0];
		assertEquals(Activator.PLUGIN_ID, contributed.getContributor().getName());
		IWorkbenchPreferencePage page = (IWorkbenchPreferencePage) contributed.createExecutableExtension("class");
		// init receives the workbench, passed as null here.
		page.init(null);
		Shell shell = new Shell();
		page.createControl(shell);
		assertEquals("/opt/cyusb/cyusb_linux", Ui.field(shell, "cyUSB Control Centre").getText());
		assertEquals("VBoxManage", Ui.field(shell, "Virtual Box CMD").getText());

		Ui.field(shell, "VM Name").setText("Windows 10 VM");
		assertTrue(page.performOk());
		assertEquals("Windows 10 VM", store.getString("VM_NAME"));

		// The button is matched by the prefix "Restore". The control-centre field becomes empty,
		// its default, and VM Name gets back its default text.
		Ui.find(shell, Button.class, "Restore").notifyListeners(SWT.Selection, new Event());
		assertEquals("", Ui.field(shell, "cyUSB Control Centre").getText());
		assertEquals("VM Name", Ui.field(shell, "VM Name").getText());
		assertTrue(page.performOk());
		// After performOk both keys hold their default values again, not just equal strings.
		assertTrue(store.isDefault("VM_NAME") && store.isDefault("CONTROL_CENTRE_PATH"));
		shell.dispose();
	}
}
