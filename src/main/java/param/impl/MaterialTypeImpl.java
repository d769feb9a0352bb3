/*
 * Reads a material type's values by feature name from the dynamic state that MATERIAL_TYPE
 * defines.
 */
package param.impl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

import param.MaterialType;
import param.ParamPackage;

public class MaterialTypeImpl extends DynamicEObjectImpl implements MaterialType {

	public MaterialTypeImpl() {
		super(ParamPackage.MATERIAL_TYPE);
	}

	@Override
	public String getName() {
		return (String) eGet(eClass().getEStructuralFeature("name"));
	}

	@Override
	public float getRoughness() {
		// The cast unboxes the Float that eGet gives for the EFLOAT attribute.
		return (Float) eGet(eClass().getEStructuralFeature("roughness"));
	}

	@Override
	public float getMetallic() {
		return (Float) eGet(eClass().getEStructuralFeature("metallic"));
	}
}
