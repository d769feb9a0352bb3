package dressing.model;

import melrorio.scenes.Scene;

/**
 * Holds the project being edited.
 */
public class ProjectManager {

	private static final ProjectManager manager = new ProjectManager();

	private SuperCadProject currentProject;

	public static ProjectManager getManager() {
		return manager;
	}

	public SuperCadProject getCurrentProject() {
		return currentProject;
	}

	public void setCurrentProject(SuperCadProject currentProject) {
		this.currentProject = currentProject;
	}

	/** The scene of the current project's kitchen, null without a project. */
	public Scene getCurrentScene() {
		// Also null when the first kitchen has no scene; other kitchens are never looked at.
		if (currentProject == null || currentProject.getKitchens().isEmpty())
			return null;
		return currentProject.getKitchens().get(0).getScene();
	}
}
