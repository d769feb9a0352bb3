/*
 * Test helpers for SWT. One searches a control tree depth first, a matching parent before its
 * children and the children in getChildren order. The others fire the Selection event by hand,
 * since a widget changed in code does not send it.
 */
package dressing.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/** Finds widgets below a control, in creation order, and acts on them as a click would. */
public class Widgets {

	/**
	 * The root itself is included when it matches, so searching from a widget of the type returns
	 * it first.
	 */
	public static <T> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite)
			for (Control child : ((Composite) root).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	public static Button button(Control root, String text) {
		// With no button of that exact text, get throws NoSuchElementException and the calling
		// test fails here.
		return find(root, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	public static void click(Button button) {
		// The button is marked as selected first, so check and radio listeners read it as on.
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}

	public static void select(Combo combo, String item) {
		combo.select(combo.indexOf(item));
		// The event carries no item, so listeners must read the combo's current selection.
		combo.notifyListeners(SWT.Selection, new Event());
	}
}
