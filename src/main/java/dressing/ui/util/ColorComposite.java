/*
 * Keeps one libGDX colour as the widget's state and mirrors it in an SWT swatch. The chooser
 * button and direct callers both go through setColor, which updates the colour, repaints the
 * swatch and fires a "color" property change carrying a copy. Components are stored as floats from
 * 0 to 1 and scaled to 0..255 for SWT.
 */
package dressing.ui.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A colour swatch and a button that opens the colour chooser. Listeners hear of every colour set,
 * chosen or given by setColor.
 */
public class ColorComposite extends Composite {

	/**
	 * Starts white with alpha 1. It is changed in place by setColor and never handed out;
	 * getGDXColor returns copies.
	 */
	private final Color color = new Color(Color.WHITE);
	private final Label swatch;
	private final Button btnColorChooser;
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public ColorComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
		swatch = new Label(this, SWT.BORDER);
		swatch.setLayoutData(new GridData(40, 20));
		btnColorChooser = new Button(this, SWT.PUSH);
		btnColorChooser.setText("...");
		btnColorChooser.addListener(SWT.Selection, e -> {
			ColorDialog dialog = new ColorDialog(getShell());
			// Scales each component to 0..255 with rounding: 0.5 × 255 = 127.5, which rounds to
			// 128.
			dialog.setRGB(new RGB(Math.round(color.r * 255), Math.round(color.g * 255), Math.round(color.b * 255)));
			RGB rgb = dialog.open();
			// The dialog returns null when the user cancels, so the colour stays as it was and no
			// event fires.
			if (rgb != null)
				setColor(new Vector3(rgb.red, rgb.green, rgb.blue).scl(1 / 255f));
		});
		showColor();
	}

	/** Sets the colour (components 0 to 1) and tells the listeners. */
	public void setColor(Vector3 rgb) {
		// Alpha is always forced to 1; libGDX Color.set clamps the components, so 1.2 is stored as
		// 1.
		color.set(rgb.x, rgb.y, rgb.z, 1);
		showColor();
		// With a null old value, PropertyChangeSupport never suppresses the event as unchanged, so
		// setting the same colour still notifies listeners. Each event carries its own copy, so a
		// listener that changes it cannot alter the widget's colour.
		pcs.firePropertyChange("color", null, getGDXColor());
	}

	private void showColor() {
		// Uses the same rounding as the chooser, so the swatch matches the RGB that the dialog
		// opens with.
		swatch.setBackground(new org.eclipse.swt.graphics.Color(Math.round(color.r * 255), Math.round(color.g * 255),
				Math.round(color.b * 255)));
	}

	public Color getGDXColor() {
		return color.cpy();
	}

	public Button getBtnColorChooser() {
		return btnColorChooser;
	}

	public void addColorListener(PropertyChangeListener listener) {
		// Registers the listener for all properties, but this class only ever fires "color".
		pcs.addPropertyChangeListener(listener);
	}
}
