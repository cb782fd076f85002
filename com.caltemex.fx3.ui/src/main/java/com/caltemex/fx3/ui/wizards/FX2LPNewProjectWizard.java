/*
 * Creates FX2LP projects: addPages adds one FX2LP-type CypressNewProjectPage, and performFinish
 * hands off to that page's finish, so the page must already be added.
 */
package com.caltemex.fx3.ui.wizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class FX2LPNewProjectWizard extends Wizard implements INewWizard {
	private CypressNewProjectPage page;

	public FX2LPNewProjectWizard() {
		super();

	}
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		
	}

	@Override
	public void addPages() {
		page = new CypressNewProjectPage("FX2LP Project","Create New FX2LP Project", CypressNewProjectPage.PROJECT_TYPE_FX2LP);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		return page.finish();
	}
}
