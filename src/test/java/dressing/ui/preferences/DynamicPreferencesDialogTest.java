/*
 * Builds the preferences dialog with display labels for a group and for two keys. It then checks
 * that there is one tab per preference group and one field per preference, either a text field or
 * a check box. After editing two values, it checks that OK stores them both in UserPreference and
 * in preferences.properties under the workspace root, keyed as group.key.
 */
package dressing.ui.preferences;

import static dressing.ui.Widgets.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gardaria.supercad.repos.TestSupport;

import dressing.config.UserPreference;
import dressing.config.WorkspaceConfiguration;

import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class DynamicPreferencesDialogTest extends TestSupport {

	@Test
	void showsEveryGroupAndPreferenceWithItsLabelAndSavesOnOk() throws Exception {
		UserPreference preferences = UserPreference.getInstance();
		// A true or false value gets a check box and other values a text field, as the casts below
		// rely on.
		preferences.set("essai", "actif", "true");
		preferences.set("essai", "marge", "12");
		// Keys are "group" for tab titles and "group.key" for field labels. Without an entry, a
		// tab shows its group name (superoupe) and a field its key (marge).
		DynamicPreferencesDialog dialog = new DynamicPreferencesDialog(null,
				Map.of("essai", "Essai", "essai.actif", "Actif", "superoupe.SenseFil", "Sens du fil"));
		dialog.create();
		Shell shell = dialog.getShell();

		List<String> tabs = Arrays.stream(find(shell, TabFolder.class).get(0).getItems()).map(TabItem::getText).toList();
		assertEquals(preferences.getGroups().size(), tabs.size());
		assertTrue(tabs.containsAll(List.of("Essai", "superoupe")), tabs.toString());
		List<String> labels = find(shell, Label.class).stream().map(Label::getText).toList();
		assertTrue(labels.containsAll(List.of("Actif", "marge", "Sens du fil")), labels.toString());
		// Every preference has one text field or one check box, so the total of both must equal
		// the number of preferences across all groups.
		int rows = preferences.getGroups().values().stream().mapToInt(Map::size).sum();
		assertEquals(rows, find(shell, Text.class).size() + find(shell, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).count());

		Button actif = (Button) fieldOf(shell, "Actif");
		assertTrue(actif.getSelection());
		actif.setSelection(false);
		((Text) fieldOf(shell, "marge")).setText("15");
		// OK is pressed by sending Selection directly; the dialog must save before closing.
		button(shell, IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, new Event());

		assertEquals("false", preferences.get("essai", "actif"));
		assertEquals("15", preferences.get("essai", "marge"));
		Properties saved = new Properties();
		try (Reader reader = new FileReader(WorkspaceConfiguration.getRoot() + "/preferences.properties")) {
			saved.load(reader);
		}
		assertEquals("15", saved.getProperty("essai.marge"));
		assertEquals("false", saved.getProperty("essai.actif"));
		// Preferences that were not edited are saved as well.
		assertEquals(preferences.get("superoupe", "SenseFil"), saved.getProperty("superoupe.SenseFil"));
		// Removes the test group from the shared preferences so it does not remain for later
		// tests.
		preferences.getGroups().remove("essai");
	}

	/** The field on the right of the label. */
	static Control fieldOf(Shell shell, String label) {
		// Relies on each label being followed, among its parent's children, by its own field.
		Label found = find(shell, Label.class).stream().filter(l -> l.getText().equals(label)).findFirst().get();
		List<Control> row = Arrays.asList(found.getParent().getChildren());
		return row.get(row.indexOf(found) + 1);
	}
}
