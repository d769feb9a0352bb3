/*
 * Builds the param metamodel with Ecore when the class loads. It makes a package, three classes
 * with their attributes, a containment list of material types, and a factory mapping each class to
 * its DynamicEObjectImpl subclass. Static fields run in textual order, so the package exists
 * before eClass adds classifiers to it. The static block then names the package, adds the features
 * and registers it globally under eNS_URI.
 */
package param;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import param.impl.MaterialTypeImpl;
import param.impl.MaterialTypesGroupImpl;
import param.impl.MechanicDesignImpl;

/**
 * The param model, built in code and registered by its namespace URI; its factory creates the
 * {@code param.impl} classes.
 */
public final class ParamPackage {

	public static final String eNS_URI = "http:///param.ecore";

	/**
	 * Must stay above the EClass constants, whose initialisers call eClass, which adds to this
	 * package.
	 */
	public static final EPackage eINSTANCE = EcoreFactory.eINSTANCE.createEPackage();
	public static final EClass MECHANIC_DESIGN = eClass("MechanicDesign");
	public static final EClass MATERIAL_TYPE = eClass("MaterialType");
	public static final EClass MATERIAL_TYPES_GROUP = eClass("MaterialTypesGroup");

	static {
		eINSTANCE.setName("param");
		eINSTANCE.setNsPrefix("param");
		eINSTANCE.setNsURI(eNS_URI);
		attribute(MECHANIC_DESIGN, "name", EcorePackage.Literals.ESTRING);
		attribute(MATERIAL_TYPE, "name", EcorePackage.Literals.ESTRING);
		attribute(MATERIAL_TYPE, "roughness", EcorePackage.Literals.EFLOAT);
		attribute(MATERIAL_TYPE, "metallic", EcorePackage.Literals.EFLOAT);
		EReference types = EcoreFactory.eINSTANCE.createEReference();
		types.setName("materialTypes");
		types.setEType(MATERIAL_TYPE);
		types.setContainment(true);
		// An upper bound of -1 makes the list many-valued with no limit.
		types.setUpperBound(-1);
		MATERIAL_TYPES_GROUP.getEStructuralFeatures().add(types);
		eINSTANCE.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				// Matches by identity against the constants. Any other class falls back to
				// EFactoryImpl's default creation.
				if (eClass == MECHANIC_DESIGN)
					return new MechanicDesignImpl();
				if (eClass == MATERIAL_TYPE)
					return new MaterialTypeImpl();
				if (eClass == MATERIAL_TYPES_GROUP)
					return new MaterialTypesGroupImpl();
				return super.create(eClass);
			}
		});
		// Registering lets EMF find this package by its namespace URI when loading models.
		EPackage.Registry.INSTANCE.put(eNS_URI, eINSTANCE);
	}

	private static EClass eClass(String name) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eINSTANCE.getEClassifiers().add(eClass);
		return eClass;
	}

	private static void attribute(EClass owner, String name, EClassifier type) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		owner.getEStructuralFeatures().add(attribute);
	}
}
