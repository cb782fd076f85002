/*
 * Creates FX3 projects: addPages adds one FX3-type CypressNewProjectPage, and performFinish hands
 * off to that page's finish, so the page must already be added.
 */
package com.caltemex.fx3.ui.wizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class FX3NewProjectWizard extends Wizard implements INewWizard {

	private CypressNewProjectPage page;

	public FX3NewProjectWizard() {
		super();
	
	}
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	
	}

	@Override
	public boolean performFinish() {
		return page.finish();
	}
	
	@Override
	public void addPages() {
		page = new CypressNewProjectPage("FX3 Project","Create New FX3 Project",CypressNewProjectPage.PROJECT_TYPE_FX3);
		addPage(page);
	}
}
