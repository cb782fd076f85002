/*
 * Lets the user edit seven string settings kept in the plugin's preference store: two file paths
 * and five values for launching a GPIF tool in a virtual machine (command, VM name, tool path,
 * username, password). init binds the page to the plugin store, and createContents then builds one
 * field editor per key and loads each from that store. performDefaults and performOk go through
 * the same seven editors to revert or save them. The editor fields stay null until createContents
 * runs, so both of those methods depend on it having run first.
 */
package com.caltemex.fx3.ui.preferences;

import com.caltemex.fx3.ui.Activator;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ConfigurationPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	private FileFieldEditor controlCentrePath;
	private StringFieldEditor virtualBoxFieldEditor;
	private StringFieldEditor vmNameFieldEditor;
	private StringFieldEditor pathToGpifFieldEditor;
	private StringFieldEditor vmUserNameFieldEditor;
	private StringFieldEditor vmPasswordFieldEditor;
	private FileFieldEditor buildAndDownloadPath;

	public ConfigurationPreferencePage() {

	}

	@Override
	public void init(IWorkbench workbench) {
		// createContents passes getPreferenceStore() to every editor, so this binding has to
		// happen before the page contents are built.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setMessage("Configure this Page if you are using EzUSBSuite on Linux/MAC",IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.None);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Three columns match a FileFieldEditor's label, text field and browse button, so both
		// file editors each fill one row.
		container.setLayout(new GridLayout(3, false));
		controlCentrePath = new FileFieldEditor("CONTROL_CENTRE_PATH",
				"cyUSB Control Centre", container);
		// The store must be set before load(), because load() reads the saved value, or the store
		// default, from whatever store the editor holds. Every editor below follows the same
		// set-then-load order.
		controlCentrePath.setPreferenceStore(getPreferenceStore());
		controlCentrePath.load();

		buildAndDownloadPath = new FileFieldEditor("DOWNLOAD_UTIL_PATH",
				"cyUSB Build and Download", container);
		buildAndDownloadPath.setPreferenceStore(getPreferenceStore());
		buildAndDownloadPath.load();
		Group group = new Group(container, SWT.None);
		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spanning all three columns puts the GPIF group on its own full-width row under the two
		// file editors.
		gData.horizontalSpan = 3;
		group.setLayoutData(gData);
		// Two columns fit each StringFieldEditor's label and text field.
		group.setLayout(new GridLayout(2, false));
		group.setText("Configure GPIF");
		// empty labels act as spacers in the two-column group
		Label lbl = new Label(group, SWT.None);
		lbl = new Label(group, SWT.None);
		// The third spacer label is reused to show the instruction text across both columns,
		// between the spacer rows.
		lbl = new Label(group, SWT.None);
		gData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gData.horizontalSpan = 2;
		lbl.setLayoutData(gData);
		lbl.setText("Fill in the Details below to Launch GPIF from within EzUSBSuite");
		lbl = new Label(group, SWT.None);
		lbl = new Label(group, SWT.None);
		virtualBoxFieldEditor = new StringFieldEditor("VIRTUAL_BOX_CMD",
				"Virtual Box CMD", group);
		// The text control is fetched with the same parent the editor was created in.
		virtualBoxFieldEditor.getTextControl(group).setToolTipText("for e.g. VBoxManage");
		virtualBoxFieldEditor.setPreferenceStore(getPreferenceStore());
		virtualBoxFieldEditor.load();
		vmNameFieldEditor = new StringFieldEditor("VM_NAME", "VM Name | UUID",
				group);
		vmNameFieldEditor.getTextControl(group).setToolTipText("Enter the VM Name to Launch. VM Should already be available.");
		vmNameFieldEditor.setPreferenceStore(getPreferenceStore());
		vmNameFieldEditor.load();
		pathToGpifFieldEditor = new StringFieldEditor("PATH_TO_GPIF",
				"Path to GPIF", group);
		pathToGpifFieldEditor.getTextControl(group).setToolTipText("Enter GPIF Path on Windows available in VM");
		pathToGpifFieldEditor.setPreferenceStore(getPreferenceStore());
		pathToGpifFieldEditor.load();
		
		vmUserNameFieldEditor = new StringFieldEditor("VM_USERNAME", "Username", group);
		vmUserNameFieldEditor.getTextControl(group).setToolTipText("Enter Username under which the VM Executes");
		vmUserNameFieldEditor.setPreferenceStore(getPreferenceStore());
		vmUserNameFieldEditor.load();
		
		vmPasswordFieldEditor = new StringFieldEditor("VM_PASSWORD", "Password", group);
		vmPasswordFieldEditor.getTextControl(group).setToolTipText("Enter Password under which the VM Executes");
		vmPasswordFieldEditor.setPreferenceStore(getPreferenceStore());
		vmPasswordFieldEditor.load();
		return container;
	}
	@Override
	protected void performDefaults() {
		// loadDefault only shows the default in the text field. The store changes when performOk
		// calls store(), which then resets the key to its default.
		controlCentrePath.loadDefault();
		buildAndDownloadPath.loadDefault();
		virtualBoxFieldEditor.loadDefault();
		vmNameFieldEditor.loadDefault();
		pathToGpifFieldEditor.loadDefault();
		vmUserNameFieldEditor.loadDefault();
		vmPasswordFieldEditor.loadDefault();
		super.performDefaults();
	}
	
	@Override 
	public boolean performOk() {
		// Writes each editor's text to the store under its key. Three of these keys get defaults
		// from EzUsbSuitePreferenceInitializer.
		controlCentrePath.store();
		buildAndDownloadPath.store();
		virtualBoxFieldEditor.store();
		vmNameFieldEditor.store();
		pathToGpifFieldEditor.store();
		vmUserNameFieldEditor.store();
		vmPasswordFieldEditor.store();
		return super.performOk();
	}
}
