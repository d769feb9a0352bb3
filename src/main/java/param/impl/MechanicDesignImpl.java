/*
 * Gets and sets the design's name through the reflective name feature of MECHANIC_DESIGN.
 */
package param.impl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

import param.MechanicDesign;
import param.ParamPackage;

public class MechanicDesignImpl extends DynamicEObjectImpl implements MechanicDesign {

	public MechanicDesignImpl() {
		super(ParamPackage.MECHANIC_DESIGN);
	}

	@Override
	public String getName() {
		return (String) eGet(eClass().getEStructuralFeature("name"));
	}

	@Override
	public void setName(String name) {
		eSet(eClass().getEStructuralFeature("name"), name);
	}
}
