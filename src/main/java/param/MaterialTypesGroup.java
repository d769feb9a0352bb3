package param;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The finishes offered to the user.
 */
public interface MaterialTypesGroup extends EObject {

	/**
	 * A containment list: each type belongs to one group, with no limit on the count.
	 */
	EList<MaterialType> getMaterialTypes();
}
