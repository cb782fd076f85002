/*
 * Workbench action that launches a control-centre executable and returns without waiting for it.
 * On Windows the program is bin\CyControl.exe under FX3_INSTALL_PATH, and on Unix it is the path
 * in the CONTROL_CENTRE_PATH preference. Mac users get an information dialog, and any other system
 * gets only a console line. No state is kept, and selectionChanged does nothing, so enablement is
 * left to the workbench.
 */
package com.caltemex.fx3.ui.handlers;

import com.caltemex.fx3.ui.Activator;
import com.caltemex.fx3.ui.validators.OSValidator;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class OpenControlCenterAction implements IWorkbenchWindowActionDelegate {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		// if OS is Windows
		if (OSValidator.isWindows()) {
			// FX3_INSTALL_PATH is concatenated directly with bin, so its value must end with a
			// backslash for this path to resolve.
			String fx3Home = System.getenv("FX3_INSTALL_PATH")+"bin\\CyControl.exe";
			try {
				new ProcessBuilder(fx3Home).start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// if OS is MAC
		else if (OSValidator.isMac()) {
			MessageDialog.openInformation(Display.getDefault()
					.getActiveShell(), "OS Incompatibility", 
					"This feature currently is unavailable for Mac");
		}
		// if OS is Unix
		else if (OSValidator.isUnix()) {
			String cyUsbControlCentre = Activator.getDefault().getPreferenceStore().getString("CONTROL_CENTRE_PATH");
			// A blank preference, or one that is not an existing regular file, is rejected before
			// anything starts; a failure to start is only printed.
			if( cyUsbControlCentre.trim().length() == 0 || !(new File(cyUsbControlCentre).isFile())) {
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Invalid Path Configuration !", "Please Visit PreferencePage and Configure Control Centre's Path !");
			}else {
				try {
					new ProcessBuilder(cyUsbControlCentre).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		// other than Windows,Unix,Mac OS
		else {
			System.out.println("Your OS is not support!!");
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	@Override
	public void dispose() {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	@Override
	public void init(IWorkbenchWindow window) {

	}

}
