/*
 * Workbench toolbar pulldown action that programs the selected .img firmware file onto a device by
 * starting an external download utility. selectionChanged records the selected file and sets
 * enablement. The button, the Windows and Unix menu entries and the Others dialog all end in
 * executeDownload with a destination string. executeDownload picks the utility by operating system
 * and starts it, and readConsoleMessage collects the output for an information dialog. The stored
 * file is the only state shared between calls, so a download uses whatever file was last selected.
 */
package com.caltemex.fx3.ui.handlers;

import com.caltemex.fx3.ui.Activator;
import com.caltemex.fx3.ui.dialogs.BuildAndDownloadDialog;
import com.caltemex.fx3.ui.validators.OSValidator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

/**
 * Download handler that calls Cypress FX3 SDK's cyfwprog.exe executable. Note: The
 * executable should be in 'util' folder which is present in FX3_INSTALL_PATH.
 * The handler uses Java ProcessBuilder w.r.t. calling external exes.
 */
public class DownloadImageAction
		
		implements IWorkbenchWindowPulldownDelegate 
{

	/**
	 * Windows destination names, used both as menu labels and as the -dest value passed to
	 * cyfwprog, and as keys for Activator.getImage.
	 */
	private static final String SYSTEM = "SYSTEM";
	private static final String OTHERS = "Others";
	private static final String SPI_FLASH = "SPI_FLASH";
	private static final String I2C_EEPROM = "I2C_EEPROM";
	/**
	 * Unix destination names, passed after -t to the utility configured in preferences.
	 */
	private static final String ram = "ram";
	private static final String spi = "spi";
	private static final String i2c = "i2c";

	/**
	 * Last IFile seen by selectionChanged; it is kept even when its extension disables the action,
	 * and stays null until a file is selected.
	 */
	private IFile file; // instance to hold selected instance of IFile

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// A click on the button itself downloads to the platform default, ram on Unix and SYSTEM
		// otherwise, with verbose and help off; on Mac, executeDownload only shows a message.
		executeDownload(OSValidator.isUnix() ? ram : SYSTEM, false, false);	

	}
	
			
	private void openBuildAndDownloadDialog(){
		 // if OS is Windows or Unix
		if (OSValidator.isWindows() || OSValidator.isUnix()) {
		// Reads the stored file directly, so this depends on a file having been selected; the
		// dialog only displays this path, and the download reads the stored file again.
		BuildAndDownloadDialog dialog = new BuildAndDownloadDialog(Display.getDefault().getActiveShell(), file.getLocation().toOSString());
		if(dialog.open() == Dialog.OK) {
			executeDownload(dialog.getProgrammingLocation(), dialog.isVUsed(), dialog.isHUsed());
		}
		}
		// if OS is MAC
		else if (OSValidator.isMac()) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), "OS Incompatibility", "This feature currently is unavailable for Mac");
		}
		// other than Windows,Unix,Mac OS
		else {
			System.out.println("Your OS is not support!!");
		}
	}
	
	/**
	 * Writes three fixed lines to the process's standard input and closes it, then reads standard
	 * output to its end and then standard error to its end, tagging each line [Stdout] or
	 * [Stderr]. Each loop returns only when the process closes that stream, so the calling UI
	 * thread waits until the utility has finished its output.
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
			consoleMessage.append(("[Stdout] " + line + "\n"));
		}
		brCleanUp.close();

		// clean up if any output in stderr
		brCleanUp = new BufferedReader(new InputStreamReader(stderr));

		while ((line = brCleanUp.readLine()) != null) {
			consoleMessage.append(("[Stderr] " + line + "\n"));
		}
		brCleanUp.close();
		return consoleMessage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action
	 * .IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// A selection that is not structured leaves both the enablement and the stored file
		// unchanged.
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection sSelection = 
					(IStructuredSelection) selection;
			if (sSelection.isEmpty()) {
				action.setEnabled(false);
			} else if (sSelection.getFirstElement() instanceof IFile) {
				file = (IFile) sSelection
						.getFirstElement();
					// Only a lower-case img extension enables the action; a file with no extension
					// returns null here and is disabled.
					if ((file.getFileExtension() != null)
							&& (file.getFileExtension().equals("img"))) {
						action.setEnabled(true);
					} else {
						action.setEnabled(false);
					}
				}
			else {
				action.setEnabled(false);
				}		
			} 
	

	

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	}
	public void dispose() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	@Override
	public void init(IWorkbenchWindow window) {
	}

	

	/**
	 * Builds an argument list for the platform's download utility and starts it. Windows runs
	 * cyfwprog.exe under FX3_INSTALL_PATH with -fw, an optional -dest, -v and -h. Unix runs the
	 * DOWNLOAD_UTIL_PATH preference with -i and an optional -t, and ignores verbose and help.
	 * Nothing starts when no file is stored, and an IOException is only printed.
	 */
	public void executeDownload(String destination, boolean verbose, boolean help) {
		if (OSValidator.isWindows()) {

			Runtime rt = Runtime.getRuntime();
			try {
				ArrayList<String> executionCommand = new ArrayList<String>();
				
				// FX3_INSTALL_PATH is joined directly with util, so its value must end with a file
				// separator for the resulting util/cyfwprog/cyfwprog.exe path to resolve.
				String workingDirectory= System.getenv("FX3_INSTALL_PATH")+"util"+System.getProperty("file.separator")+"cyfwprog"; 
				String cyfwprogPath = workingDirectory + System.getProperty("file.separator")+ "cyfwprog.exe";
				executionCommand.add(cyfwprogPath);				
				if (file != null) { // if file instance is not null
					String imagePath = file.getLocation().toOSString();

					// This string mirrors the argument list only for the console printout; the
					// process is started from executionCommand, not from this string.
					String cyfwprogCommand = cyfwprogPath
							+ " -fw \"" + imagePath + "\"";
					executionCommand.add("-fw");
					executionCommand.add("\"" + imagePath + "\"");
					
					// A blank destination, such as an empty dialog combo, leaves out -dest
					// entirely rather than passing an empty value.
					if (!destination.trim().equals("")) {
						cyfwprogCommand += " -dest " + destination;
						executionCommand.add("-dest");
						executionCommand.add(destination);
					}
					
					if(verbose) {
						cyfwprogCommand += " -v ";
						executionCommand.add("-v");
					}
					
					if (help) {
						cyfwprogCommand += " -h";
						executionCommand.add("-h");
					}
					
					System.out.println(cyfwprogCommand);
					
					// The process is started without waiting for it to exit; readConsoleMessage
					// then blocks until the utility closes its output streams.
					Process pr = new ProcessBuilder(executionCommand).start();
					
					
					StringBuffer consoleMessage = readConsoleMessage(pr);
					
					MessageDialog.openInformation(Display.getDefault()
							.getActiveShell(), "Build and Download Status",
							consoleMessage.toString());
				}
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
			String cyUsbBuildAndDownloadUtility = Activator.getDefault().getPreferenceStore().getString("DOWNLOAD_UTIL_PATH");
			// A blank preference, or a path that is not an existing regular file, ends here with
			// an error dialog instead of starting a process.
			if( cyUsbBuildAndDownloadUtility.trim().length() == 0 || !(new File(cyUsbBuildAndDownloadUtility).isFile())) {
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Invalid Path Configuration !", "Please Visit PreferencePage and Configure Control Centre's Path !");
			}else {
				try {
					ArrayList<String> executionCommand = new ArrayList<String>();
					
					executionCommand.add(cyUsbBuildAndDownloadUtility);
					if (file != null) { // if file instance is not null
						String imagePath = file.getLocation().toOSString();

						String cyfwprogCommand = cyUsbBuildAndDownloadUtility + " -i " + imagePath;
						executionCommand.add("-i");
						executionCommand.add(imagePath);
						
						if (!destination.trim().equals("")) {
							cyfwprogCommand += " -t " + destination;
							executionCommand.add("-t");
							executionCommand.add(destination);
						}
						
						System.out.println(cyfwprogCommand);
						
						Process pr = new ProcessBuilder(executionCommand).start();
						
						
						StringBuffer consoleMessage = readConsoleMessage(pr);
						
						MessageDialog.openInformation(Display.getDefault()
								.getActiveShell(), "Build and Download Status",
								consoleMessage.toString());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			System.out.println("Your OS is not support!!");
		}
	
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#getMenu(org.eclipse.swt.widgets.Control)
	 */
	@Override
	public Menu getMenu(Control parent) {

		// Builds a new menu on each call; the first item is created before the platform check and
		// gets its label inside it.
		Menu menu = new Menu(parent);
		
		MenuItem itemSystem = new MenuItem(menu, SWT.PUSH);
		
		// Windows gets SYSTEM, I2C_EEPROM and SPI_FLASH entries, a separator, and Others, which
		// opens the dialog for a typed destination plus the -v and -h flags.
		if (OSValidator.isWindows())
		{
		itemSystem.setText(SYSTEM);
		itemSystem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				executeDownload(SYSTEM, false, false);
			}

		});
		itemSystem.setImage(Activator.getImage(SYSTEM));

		MenuItem  itemi2c = new MenuItem(menu, SWT.PUSH);
		itemi2c.setText(I2C_EEPROM);
		itemi2c.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				executeDownload(I2C_EEPROM, false, false);
			}
		});	
		itemi2c.setImage(Activator.getImage(I2C_EEPROM));

		MenuItem  itemSpi = new MenuItem(menu, SWT.PUSH);
		itemSpi.setText(SPI_FLASH);
		itemSpi.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				executeDownload(SPI_FLASH, false, false);
			}
		});	
		itemSpi.setImage(Activator.getImage(SPI_FLASH));
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		
		MenuItem others = new MenuItem(menu, SWT.PUSH);
		others.setText(OTHERS);
		others.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openBuildAndDownloadDialog();
			}
		});	
	}
		
		// if OS is Unix
		else if (OSValidator.isUnix()) {
			
			itemSystem.setText(ram);
			itemSystem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					executeDownload(ram, false, false);
				}

			});
			itemSystem.setImage(Activator.getImage(ram));
	
			MenuItem  itemi2c = new MenuItem(menu, SWT.PUSH);
			itemi2c.setText(i2c);
			itemi2c.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					executeDownload(i2c, false, false);
				}
			});	
			itemi2c.setImage(Activator.getImage(i2c));
	
			MenuItem  itemSpi = new MenuItem(menu, SWT.PUSH);
			itemSpi.setText(spi);
			itemSpi.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					executeDownload(spi, false, false);
				}
			});	
			itemSpi.setImage(Activator.getImage(spi));
		}
		return menu;
	}
}
