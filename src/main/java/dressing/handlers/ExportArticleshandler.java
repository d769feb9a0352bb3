/*
 * Export command that hands the current project from the ProjectManager singleton to the injected
 * IProjectService's create method. The command is always enabled.
 */
package dressing.handlers;

import com.gardaria.supercad.services.IProjectService;

import dressing.model.ProjectManager;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.swt.widgets.Shell;

public class ExportArticleshandler
{
	@Inject
	ESelectionService		selectionService;
	@Inject
	IEclipseContext			eclipseContext;

	/**
	 * Filled in by the Eclipse 4 dependency-injection container before execute runs.
	 */
	@Inject
	IProjectService projectService;

	@Execute
	public void execute(Shell shell)
	{
		projectService.create(ProjectManager.getManager().getCurrentProject());
	}

	@CanExecute
	public boolean check()
	{
		// Returns true unconditionally, so the command never depends on selection or project
		// state.
		return true;
	}
}
