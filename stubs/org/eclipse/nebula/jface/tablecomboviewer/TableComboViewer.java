/*
 * Stands in for outside code not served by Maven Central: the table combo viewer, here a plain
 * combo viewer whose getTableCombo() returns its combo.
 */
package org.eclipse.nebula.jface.tablecomboviewer;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class TableComboViewer extends ComboViewer {

	public TableComboViewer(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Nebula returns a TableCombo here; this stub gives a plain Combo.
	 */
	public Combo getTableCombo() {
		return getCombo();
	}
}
