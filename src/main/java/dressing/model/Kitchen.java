package dressing.model;

import melrorio.scenes.Scene;

import java.util.ArrayList;
import java.util.List;

import param.MechanicDesign;

/**
 * A kitchen of a project: its scene and its design elements. Only the name is stored in proj.xml;
 * the definitions go to elements.xml and the scene to scene.xml.
 */
public class Kitchen {

	private String name;
	/**
	 * Transient fields are null after reading; initAfterRead restores the lists, project and scene
	 * are set by the caller.
	 */
	private transient SuperCadProject project;
	private transient Scene scene;
	private transient List<DesignObject3D> elements = new ArrayList<>();
	private transient List<MechanicDesign> elementDefinitions = new ArrayList<>();

	public Kitchen(String name) {
		this.name = name;
	}

	/**
	 * Field initialisers do not run when XML is read, so the lists are made here.
	 */
	void initAfterRead() {
		if (elements == null)
			elements = new ArrayList<>();
		if (elementDefinitions == null)
			elementDefinitions = new ArrayList<>();
	}

	/** Makes one element per definition. */
	public void buildElements() {
		// Cleared first so repeated calls do not duplicate elements.
		elements.clear();
		for (MechanicDesign definition : elementDefinitions)
			elements.add(new DesignObject3D(definition));
	}

	public String getName() {
		return name;
	}

	public SuperCadProject getProject() {
		return project;
	}

	public void setProject(SuperCadProject project) {
		this.project = project;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public List<DesignObject3D> getElements() {
		return elements;
	}

	public List<MechanicDesign> getElementDefinitions() {
		return elementDefinitions;
	}
}
