package dressing.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Text fields for signed decimal numbers.
 */
public class DoubleTextFieldFactory {

	/** A text field that refuses any edit leaving it other than a signed decimal (or its start). */
	public static Text createDoubleTextField(Composite parent, int style) {
		Text text = new Text(parent, style);
		text.addListener(SWT.Verify, e -> {
			String old = text.getText();
			// Checks the text as the edit would leave it: "", "-", ".", "1." and "-3.5" pass, "1-"
			// and "1.2.3" do not.
			e.doit = (old.substring(0, e.start) + e.text + old.substring(e.end)).matches("-?\\d*\\.?\\d*");
		});
		return text;
	}

	/** Drops the zeros that lead the integer part ("007" gives "7"); text without a digit gives "0". */
	public static String cleanLeadingZeros(String text) {
		if (!text.matches(".*\\d.*"))
			return "0";
		// "-007.5" gives "-7.5", "000" gives "0"; "0.5" is kept since the zeros must be followed
		// by a digit.
		return text.replaceFirst("^(-?)0+(?=\\d)", "$1");
	}
}
