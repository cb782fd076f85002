/*
 * Opens New Project wizards the way the workbench would. It finds a newWizards contribution by id,
 * asserts it is a project wizard, builds it and initializes it with an empty selection. It then
 * creates the dialog without opening it, so the page's widgets can be driven directly. Each test
 * fills in the page, checks the error message and completeness, finishes, and reads the created
 * project's main.c to tell which template was used.
 */
package com.caltemex.fx3.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.INewWizard;
import org.junit.Test;

/**
 * The New Project wizards, created from their contributions, over the templates of the install.
 */
public class WizardsTest {

	/**
	 * create() builds the shell and pages without blocking, unlike open(), so the test can drive
	 * the page on this thread. The parent shell is null.
	 */
	private static WizardDialog open(String id) throws Exception {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.newWizards")) {
			if (id.equals(element.getAttribute("id"))) {
				assertEquals("true", element.getAttribute("project"));
				INewWizard wizard = (INewWizard) element.createExecutableExtension("class");
				wizard.init(null, StructuredSelection.EMPTY);
				WizardDialog dialog = new WizardDialog(null, wizard);
				dialog.create();
				return dialog;
			}
		}
		throw new AssertionError("no wizard " + id);
	}

	/** The main.c of the created project, which must be open */
	private static String createdSource(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		assertTrue(project.isOpen());
		try (InputStream in = project.getFile("main.c").getContents()) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	public void fx3WizardCreatesTheProjectFromTheChosenTemplate() throws Exception {
		WizardDialog dialog = open("com.caltemex.fx3.ui.wizards.FX3NewProjectWizard");
		Shell shell = dialog.getShell();
		IWizardPage page = dialog.getCurrentPage();
		Ui.field(shell, "Project Name").setText("bulkloop");
		Button useTemplate = Ui.find(shell, Button.class, "Create the Project using one of the Templates");
		useTemplate.setSelection(true);
		// Setting a selection in code does not send SWT selection events, so the listener is fired
		// by hand for the page to react.
		useTemplate.notifyListeners(SWT.Selection, new Event());
		assertEquals("Select Template Project to import.", page.getErrorMessage());
		assertFalse(page.isPageComplete());

		// The empty prefix matches the first Table, because table text is never compared.
		Table templates = Ui.find(shell, Table.class, "");
		assertEquals("HelloFX3", templates.getItem(0).getText());
		templates.select(0);
		templates.notifyListeners(SWT.Selection, new Event());
		assertTrue(page.isPageComplete());
		assertTrue(page.getWizard().performFinish());
		// The project already exists once performFinish returns true, so closing the dialog first
		// is fine.
		dialog.close();
		assertTrue(createdSource("bulkloop").startsWith("/* FX3 firmware template"));
	}

	@Test
	public void fx2lpWizardCreatesTheProjectFromTheEmptyTemplate() throws Exception {
		WizardDialog dialog = open("com.caltemex.fx3.ui.wizards.FX2LPNewProjectWizard");
		Shell shell = dialog.getShell();
		IWizardPage page = dialog.getCurrentPage();
		// Text.setText sends a Modify event, so validation runs here without notifyListeners.
		Ui.field(shell, "Project Name").setText(" ");
		assertEquals("Enter a Valid Project Name", page.getErrorMessage());
		assertFalse(page.isPageComplete());

		Ui.field(shell, "Project Name").setText("blinky");
		assertTrue(page.isPageComplete());
		assertTrue(page.getWizard().performFinish());
		dialog.close();
		assertTrue(createdSource("blinky").startsWith("/* Empty FX2LP project"));
	}
}
