/*
 * Reads the group's contained material types from the dynamic state that MATERIAL_TYPES_GROUP
 * defines.
 */
package param.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

import param.MaterialType;
import param.MaterialTypesGroup;
import param.ParamPackage;

public class MaterialTypesGroupImpl extends DynamicEObjectImpl implements MaterialTypesGroup {

	public MaterialTypesGroupImpl() {
		super(ParamPackage.MATERIAL_TYPES_GROUP);
	}

	@SuppressWarnings("unchecked")
	@Override
	public EList<MaterialType> getMaterialTypes() {
		// The cast holds because the feature's type is MATERIAL_TYPE. A many-valued feature gives
		// its live list, so edits change the group.
		return (EList<MaterialType>) eGet(eClass().getEStructuralFeature("materialTypes"));
	}
}
