/*
 * Builds a wizard page that creates a workspace project, either empty or from a template folder
 * under the Eclipse install's "templates" directory chosen by project type. The constructor works
 * out the template directory, and createControl fills the table from it. Every edit to the name,
 * checkbox or table selection calls validatePage, which gates page completion. finish, called by
 * the owning wizard, creates and opens the project, then imports the chosen template or an empty
 * template. createControl must run before validatePage or finish, since the widgets start out
 * null.
 */
package com.caltemex.fx3.ui.wizards;

import com.caltemex.fx3.ui.validators.OSValidator;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.wizards.datatransfer.FileSystemStructureProvider;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;

public class CypressNewProjectPage extends WizardPage {
	private Text txtProjectname;
	private Table table;
	private Button btnUseTemplate;
	private TableViewer tableViewer;

	/**
	 * Shows each File by its name and any other element by toString, with no column images.
	 */
	private class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof File) {
				return ((File) element).getName();
			}
			return element.toString();
		}
	}

	/**
	 * Passed to the constructor. Any value other than PROJECT_TYPE_FX2LP selects the FX3 paths.
	 */
	public static int PROJECT_TYPE_FX2LP = 1;
	public static int PROJECT_TYPE_FX3 = 2;
	private String templatePath;
	private final int projectType;
	/**
	 * Base path for the template folders here and for the empty templates in finish.
	 */
	private String eclipseInstallationPath;

	public CypressNewProjectPage(String name, String description,
			int projectType) {
		super(name);
		this.projectType = projectType;

		// install location URL with its "<protocol>:/" prefix stripped
		eclipseInstallationPath = Platform.getInstallLocation().getURL()
				.toExternalForm()
				.replace(Platform.getInstallLocation().getURL().getProtocol()
						+ ":/", "");
		// For example, an install URL "file:/opt/eclipse/" becomes "opt/eclipse/", so an FX3 page
		// on Unix gets "opt/eclipse/templates/fx3templates" before the step below.
		if (projectType == PROJECT_TYPE_FX2LP) {
			templatePath = eclipseInstallationPath + "templates"
					+ System.getProperty("file.separator") + "fx2templates";
		} else {
			templatePath = eclipseInstallationPath + "templates"
					+ System.getProperty("file.separator") + "fx3templates";
		}
		
		if(OSValidator.isUnix() || OSValidator.isMac()) {
			
			// Stripping "file:/" also removed the root slash of Unix and Mac paths, so it is added
			// back here. Windows paths keep their drive-letter start.
			templatePath = "/" + templatePath;
		}
		
		setTitle(name);
		setDescription(description);
	}

	public void createControl(Composite parent) {
		// The page stays incomplete until validatePage accepts the input.
		setPageComplete(false);
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(2, false));

		final Label lblProjectName = new Label(container, SWT.None);
		lblProjectName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblProjectName.setText("Project Name");

		txtProjectname = new Text(container, SWT.BORDER);
		txtProjectname.setText("projectName");
		txtProjectname.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		txtProjectname.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {

				validatePage();
			}
		});
		btnUseTemplate = new Button(container, SWT.CHECK);
		btnUseTemplate.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 2, 1));
		btnUseTemplate.setText("Create the Project using one of the Templates");
		btnUseTemplate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// The table's enabled state tracks the checkbox. finish checks table.isEnabled()
				// to decide whether to import the selected template.
				table.setEnabled(btnUseTemplate.getSelection());
				validatePage();
			}
		});
		tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();

		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setLabelProvider(new TableLabelProvider());
		File templateFolder = new File(templatePath);
		// listFiles returns null when the folder is missing, and ArrayContentProvider then shows
		// an empty table.
		tableViewer.setInput(templateFolder.listFiles());
		table.setEnabled(false);
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				validatePage();
			}
		});
	}

	/**
	 * Checks run in order: a blank name (for example "  ", which trims to length 0), then a ticked
	 * checkbox with no selection. Only when both pass is the error cleared and the page marked
	 * complete.
	 */
	public void validatePage() {
		boolean result = false;
		if (txtProjectname.getText().trim().length() == 0) {
			setErrorMessage("Enter a Valid Project Name");

		}
		else if(btnUseTemplate.getSelection() && tableViewer.getSelection().isEmpty()) {
			setErrorMessage("Select Template Project to import.");
		}

		else {
			setErrorMessage(null);
			result = true;
		}
		setPageComplete(result);
	}

	public boolean finish() {
		// The name is used as typed, without trimming.
		IProject project = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(txtProjectname.getText());
		// An existing project is not recreated, but template content is still imported into it.
		if (!project.exists()) {

			try {
				project.create(new NullProgressMonitor());
				project.open(new NullProgressMonitor());
			} catch (CoreException e) {
				// A failure is only printed, and finish still goes on to the import and returns
				// true.
				e.printStackTrace();
			}
		}
		// Only a selected File is imported. With nothing selected, the new project stays empty.
		if (table.isEnabled()) {
			IStructuredSelection selection = (IStructuredSelection) tableViewer
					.getSelection();
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof File) {
				File fileToImport = (File) firstElement;
				importTemplateProject(project, fileToImport);
			}
		} else {
			// The empty-template paths use literal "/" separators rather than file.separator.
			String folderPath = eclipseInstallationPath;
			if (projectType == PROJECT_TYPE_FX2LP) {
				folderPath += "templates/empty-templates/fx2lp";
			} else {
				folderPath += "templates/empty-templates/fx3";
			}
			if(OSValidator.isUnix() || OSValidator.isMac()) {
				folderPath = "/" + folderPath;	
			}
			File templateFolder = new File(folderPath);
			// The import is skipped if the folder is missing, but the build below runs either way.
			if (templateFolder.isDirectory()) {
				importTemplateProject(project, templateFolder);
			}
			try {
				// A clean build is always run, and a full build follows only when workspace
				// auto-build is on. Neither happens on the template branch.
				project.build(IncrementalProjectBuilder.CLEAN_BUILD, new NullProgressMonitor());
				if (ResourcesPlugin.getWorkspace().isAutoBuilding()) {
					project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		// Always true, so the wizard closes even after a failed create or import.
		return true;
	}

	private void importTemplateProject(IProject project, File fileToImport) {
		ImportOperation importOperation = new ImportOperation(
				project.getFullPath(), fileToImport,
				FileSystemStructureProvider.INSTANCE, null);
		// Without container structure, the contents of fileToImport go straight under the project
		// root.
		importOperation.setCreateContainerStructure(false);
		try {
			importOperation.run(new NullProgressMonitor());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
