/*
 * Supplies a shared JFace label provider that labels an EMF object by its "name" feature, looked
 * up through its EClass, and otherwise falls back to LabelProvider's default text.
 */
package dressing.ui.emf;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Viewer helpers for the design model.
 */
public class MechanicdesignLibrary {

	/** Shows an EMF object by its "name" attribute. */
	public static class ModelEMFLabelProvider extends LabelProvider {

		/**
		 * Created on the first call, without a lock.
		 */
		private static ModelEMFLabelProvider instance;

		public static ModelEMFLabelProvider getInstance() {
			if (instance == null)
				instance = new ModelEMFLabelProvider();
			return instance;
		}

		@Override
		public String getText(Object element) {
			if (element instanceof EObject) {
				EStructuralFeature name = ((EObject) element).eClass().getEStructuralFeature("name");
				if (name != null)
					return String.valueOf(((EObject) element).eGet(name));
			}
			return super.getText(element);
		}
	}
}
