package dressing.model;

import dressing.config.WorkspaceConfiguration;

import melrorio.scenes.Scene;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A project: its kitchens, stored in the folder {@code projectDirectory}.
 */
public class SuperCadProject {

	/**
	 * A fresh id only for new projects; reading XML replaces it with the stored one.
	 */
	private UUID id = UUID.randomUUID();
	private String name;
	private List<Kitchen> kitchens = new ArrayList<>();
	/**
	 * Null after reading until setProjectDirectory is called.
	 */
	private transient String projectDirectory;

	/** A project with one kitchen holding an empty scene, in {@code <projects>/<name>}. */
	public static SuperCadProject newProject(String name) {
		SuperCadProject project = new SuperCadProject();
		project.name = name;
		// The name is used unchanged as the folder name.
		project.projectDirectory = WorkspaceConfiguration.getProjectsPath() + File.separator + name;
		Kitchen kitchen = new Kitchen("cuisine");
		kitchen.setScene(new Scene());
		project.kitchens.add(kitchen);
		// New projects go through the same set-up as read ones, so both start in the same state.
		project.initAfterRead();
		return project;
	}

	/** Restores what is not stored: each kitchen's project and its empty element lists. */
	public void initAfterRead() {
		for (Kitchen kitchen : kitchens) {
			kitchen.setProject(this);
			kitchen.initAfterRead();
		}
	}

	public UUID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Kitchen> getKitchens() {
		return kitchens;
	}

	public String getProjectDirectory() {
		return projectDirectory;
	}

	public void setProjectDirectory(String projectDirectory) {
		this.projectDirectory = projectDirectory;
	}
}
