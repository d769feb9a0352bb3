package param;

import org.eclipse.emf.ecore.EObject;

/**
 * Definition of a design element.
 */
public interface MechanicDesign extends EObject {

	/**
	 * Backed by the name attribute of MECHANIC_DESIGN in ParamPackage.
	 */
	String getName();

	void setName(String name);
}
