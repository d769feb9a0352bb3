package param;

import org.eclipse.emf.ecore.EObject;

/**
 * A finish: its name and physically based values.
 */
public interface MaterialType extends EObject {

	String getName();

	/**
	 * Read from the roughness and metallic attributes that ParamPackage defines.
	 */
	float getRoughness();

	float getMetallic();
}
