/*
 * Registers default values for three GPIF-related keys in the plugin's preference store.
 * ConfigurationPreferencePage shows these when nothing is saved or after its defaults are
 * restored.
 */
package com.caltemex.fx3.ui.preferences;

import com.caltemex.fx3.ui.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class EzUsbSuitePreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		preferenceStore.setDefault("VIRTUAL_BOX_CMD", "VBoxManage");
		preferenceStore.setDefault("VM_NAME","VM Name");
		preferenceStore.setDefault("PATH_TO_GPIF","<INSTALL_LOCATION_EzUsbSuite>/bin/cygraphicaltool.exe");
	}

}
