/*
 * Builds its form from the live preference groups each time it opens, so a group or key added to
 * either properties file appears with no code change. createDialogArea records each control in
 * fields by group and name. okPressed walks that same map, writes each control's value back
 * through set, and saves the whole file. Cancelling leaves the in-memory preferences unchanged.
 */
package dressing.ui.preferences;

import dressing.config.UserPreference;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Edits every user preference: one tab per group, one row per preference, a check box for
 * true/false values and a text field for the others. Labels are looked up by group name and by
 * "group.name"; without one the name itself is shown.
 */
public class DynamicPreferencesDialog extends Dialog {

	/**
	 * The keys are group names, for tab titles, and "group.name", for row labels; a key that is
	 * absent shows the raw name. The map must not be null.
	 */
	private final Map<String, String> labels;
	/** group -> name -> its check box or text field */
	private final Map<String, Map<String, Control>> fields = new LinkedHashMap<>();

	public DynamicPreferencesDialog(Shell parentShell, Map<String, String> labels) {
		super(parentShell);
		this.labels = labels;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// The Unicode escapes keep the accented title independent of the source file's encoding.
		shell.setText("Pr\u00e9f\u00e9rences");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		TabFolder folder = new TabFolder(area, SWT.NONE);
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Iterating the live LinkedHashMap gives tabs and rows in load order: defaults first, then
		// keys found only in the user file.
		UserPreference.getInstance().getGroups().forEach((group, values) -> {
			TabItem tab = new TabItem(folder, SWT.NONE);
			tab.setText(labels.getOrDefault(group, group));
			Composite page = new Composite(folder, SWT.NONE);
			page.setLayout(new GridLayout(2, false));
			tab.setControl(page);
			Map<String, Control> groupFields = new LinkedHashMap<>();
			fields.put(group, groupFields);
			values.forEach((name, value) -> {
				new Label(page, SWT.NONE).setText(labels.getOrDefault(group + "." + name, name));
				Control field;
				// The match is exact and case-sensitive, so "True" or "TRUE" gets a text field and
				// is saved back exactly as typed.
				if (value.equals("true") || value.equals("false")) {
					Button check = new Button(page, SWT.CHECK);
					check.setSelection(Boolean.parseBoolean(value));
					field = check;
				} else {
					Text text = new Text(page, SWT.BORDER);
					text.setText(value);
					text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
					field = text;
				}
				groupFields.put(name, field);
			});
		});
		return area;
	}

	@Override
	protected void okPressed() {
		UserPreference preference = UserPreference.getInstance();
		// Check boxes save "true" or "false". Text is saved as typed, without checks, so a
		// non-integer maxProjectBackUps fails only when it is later parsed.
		fields.forEach((group, groupFields) -> groupFields.forEach((name, field) -> preference.set(group, name,
				field instanceof Button ? String.valueOf(((Button) field).getSelection()) : ((Text) field).getText())));
		// The controls are read and saved before super.okPressed, which closes the dialog and
		// disposes its widgets.
		preference.save();
		super.okPressed();
	}
}
