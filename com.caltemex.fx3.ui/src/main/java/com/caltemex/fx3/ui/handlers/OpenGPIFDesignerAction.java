/*
 * Workbench action that opens the selected .cyfx file in a GPIF II designer program.
 * selectionChanged stores the selected file and enables the action only for that extension, and
 * run then starts the designer according to the operating system. On Windows the designer
 * executable under FX3_INSTALL_PATH receives the file path as its argument. On Unix a guestcontrol
 * command built from preferences starts the designer inside a virtual machine, and the command's
 * output is shown in a dialog.
 */
package com.caltemex.fx3.ui.handlers;

import com.caltemex.fx3.ui.Activator;
import com.caltemex.fx3.ui.validators.OSValidator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class OpenGPIFDesignerAction implements

IWorkbenchWindowActionDelegate{
	/**
	 * Declared as IResource but only ever assigned an IFile; on Windows its location becomes the
	 * designer's argument.
	 */
	private IResource file;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		// if OS is Windows
		if (OSValidator.isWindows()) {
			// Reads the stored file directly, so this depends on selectionChanged having recorded
			// a file before the action was enabled.
			String filePath = file.getLocation().toOSString();
			
			String fx3Home = System.getenv("FX3_INSTALL_PATH")+"GPIFII Designer\\bin\\cygraphicaltool.exe";
			
			ArrayList<String> executionCommand = new ArrayList<String>();
			executionCommand.add(fx3Home);
			executionCommand.add(filePath);
							
			try {
				new ProcessBuilder(executionCommand).start();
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
			String virtualBoxCommand = Activator.getDefault().getPreferenceStore().getString("VIRTUAL_BOX_CMD").trim();
			String vmName = Activator.getDefault().getPreferenceStore().getString("VM_NAME").trim();
			String pathToGpif = Activator.getDefault().getPreferenceStore().getString("PATH_TO_GPIF").trim();
			String vmUserName = Activator.getDefault().getPreferenceStore().getString("VM_USERNAME").trim();
			String vmPassword = Activator.getDefault().getPreferenceStore().getString("VM_PASSWORD").trim();
			// Command, VM name and designer path are required; username and password are optional,
			// and each is appended only when non-blank.
			if( virtualBoxCommand.isEmpty() || vmName.isEmpty() || pathToGpif.isEmpty() ) {
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Invalid Configuration !", "Please Visit PreferencePage and Configure Control Centre's Path !");
			}else {
				// For example, command vb, VM vm1 and path /g.exe give vb guestcontrol vm1 exec
				// --image /g.exe, followed by any --username and --password pairs; the selected
				// file is not part of this command.
				ArrayList<String> executionCommand = new ArrayList<String>();
				executionCommand.add(virtualBoxCommand);
				executionCommand.add("guestcontrol");
				executionCommand.add(vmName);
				executionCommand.add("exec");
				executionCommand.add("--image");
				executionCommand.add(pathToGpif);
				
				if(!vmUserName.isEmpty()) {
					executionCommand.add("--username");
					executionCommand.add(vmUserName);
				}
				
				if(!vmPassword.isEmpty()) {
					executionCommand.add("--password");
					executionCommand.add(vmPassword);
				}
							
				try {
					Process pr = new ProcessBuilder(executionCommand).start();
					// Blocks the UI thread until the guest process closes its output, then shows
					// stdout followed by stderr in one dialog.
					StringBuffer consoleMessage = readConsoleMessage(pr);
					
					MessageDialog.openInformation(Display.getDefault()
							.getActiveShell(), "Build and Download Status",
							consoleMessage.toString());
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

	/**
	 * Same sequence as the download action's reader: three fixed lines go to stdin, which is then
	 * closed, and stdout and then stderr are read to their ends, here without line tags.
	 */
	private StringBuffer readConsoleMessage(Process pr) throws IOException {
		OutputStream stdin = null;
		InputStream stderr = null;
		InputStream stdout = null;
		// "write" the parms into stdin
		stdin = pr.getOutputStream();
		stderr = pr.getErrorStream();
		stdout = pr.getInputStream();

		String line = "param1" + "\n";
		stdin.write(line.getBytes());
		stdin.flush();

		line = "param2" + "\n";
		stdin.write(line.getBytes());
		stdin.flush();

		line = "param3" + "\n";
		stdin.write(line.getBytes());
		stdin.flush();

		stdin.close();

		// clean up if any output in stdout
		StringBuffer consoleMessage = new StringBuffer();

		BufferedReader brCleanUp = new BufferedReader(new InputStreamReader(
				stdout));

		while ((line = brCleanUp.readLine()) != null) {
			consoleMessage.append(line + "\n");
		}
		brCleanUp.close();

		// clean up if any output in stderr
		brCleanUp = new BufferedReader(new InputStreamReader(stderr));

		while ((line = brCleanUp.readLine()) != null) {
			consoleMessage.append(line + "\n");
		}
		brCleanUp.close();
		return consoleMessage;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Only structured selections change anything; an empty selection or a first element that
		// is not a file disables the action, and a file is stored whatever its extension.
		if(selection instanceof IStructuredSelection) {
			IStructuredSelection sSelection = (IStructuredSelection)selection;
			if(sSelection.isEmpty()) {
				action.setEnabled(false);
			}else if(sSelection.getFirstElement() instanceof IFile) {
				file = (IFile) sSelection.getFirstElement();
				// The extension test is case-sensitive, so only a lower-case cyfx extension
				// enables the action; a file with no extension gives null and is disabled.
				if(file.getFileExtension() != null && file.getFileExtension().equals("cyfx")) {
					action.setEnabled(true);
				}else {
					action.setEnabled(false);
				}
			} else {
				action.setEnabled(false);
			}
		}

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
