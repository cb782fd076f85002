/*
 * Modal dialog that shows a firmware image path read-only and collects a programming location plus
 * two flag choices. The caller passes the path to the constructor, calls open(), and on OK reads
 * the choices through the getters. Values are copied from the widgets only in okPressed, so the
 * getters return null and false until OK has been pressed.
 */
package com.caltemex.fx3.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BuildAndDownloadDialog extends Dialog {
	private Text txtImagetodownload;
	private Combo cmbProgrammingLocation;
	private String programmingLocation;
	
	private Button btnvUse;
	private Button btnHuse;
	private boolean isVUsed;
	private boolean isHUsed;
	
	/**
	 * Absolute image path shown in the read-only text field; set once by the constructor.
	 */
	private final String filePath;
	

	public BuildAndDownloadDialog(Shell parentShell, String filePath) {
		super(parentShell);
		this.filePath =filePath;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));
		
		Label lblImageFile = new Label(container, SWT.NONE);
		lblImageFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblImageFile.setText("Firmware Image");
		
		txtImagetodownload = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		txtImagetodownload.setText(filePath);
		txtImagetodownload.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblProgrammingLocation = new Label(container, SWT.NONE);
		lblProgrammingLocation.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblProgrammingLocation.setText("Programming Location");
		
		// SWT.NONE makes the combo editable, so getProgrammingLocation may return any typed text,
		// or an empty string when nothing is chosen; executeDownload leaves out the destination
		// argument for a blank value.
		cmbProgrammingLocation = new Combo(container, SWT.NONE);
		cmbProgrammingLocation.setItems(new String[] {"SYSTEM", "I2C_EEPROM", "SPI_FLASH"});
		cmbProgrammingLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnvUse = new Button(container, SWT.CHECK);
		btnvUse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
			}
			
		});
		btnvUse.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnvUse.setText("-v (Use Verbose Log during Converation Process)");
		
		btnHuse = new Button(container, SWT.CHECK);
		btnHuse.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnHuse.setText("-h (Use to print this help information)");
		
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size in pixels, 448 wide by 221 high, used instead of a size computed
		// from the contents.
		return new Point(448, 221);
	}
	
	@Override
	protected void okPressed() {
		// Values are read here, before super.okPressed closes the dialog and disposes the widgets,
		// because the widgets can no longer be queried after that.
		programmingLocation = cmbProgrammingLocation.getText();
		isVUsed = btnvUse.getSelection();
		isHUsed = btnHuse.getSelection();
		super.okPressed();
	}
	
	public String getProgrammingLocation() {
		return programmingLocation;
	}
	public boolean isHUsed() {
		return isHUsed;
	}
	public boolean isVUsed() {
		return isVUsed;
	}
}
