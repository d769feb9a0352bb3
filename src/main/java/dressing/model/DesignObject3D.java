package dressing.model;

import param.MechanicDesign;

/**
 * A design element of a kitchen, built from its definition.
 */
public class DesignObject3D {

	private final MechanicDesign mechanicDesignDefinition;

	public DesignObject3D(MechanicDesign mechanicDesignDefinition) {
		// The definition is held as given, not copied.
		this.mechanicDesignDefinition = mechanicDesignDefinition;
	}

	public MechanicDesign getMechanicDesignDefinition() {
		return mechanicDesignDefinition;
	}
}
