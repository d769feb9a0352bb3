/*
 * Asks on one page for a height and a wall flag. On finish it builds a wall or a plain geometry
 * object from the given outline and adds it to the current project's scene. Page completion tracks
 * the height field, so Finish is enabled only while the height parses to a positive number.
 */
package dressing.ui.project;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import dressing.model.ProjectManager;
import geometry.CompoundObject;
import melrorio.object3d.GeometryObject;
import melrorio.object3d.Wall;

/**
 * Turns a drawn outline into a form or a wall of the current scene, given its height in mm.
 */
public class CreateFormWizard extends Wizard {

	private final CompoundObject geometry;
	private Text heightText;
	private Button wallCheck;

	public CreateFormWizard(CompoundObject geometry) {
		this.geometry = geometry;
		setWindowTitle("Nouvelle forme");
	}

	@Override
	public void addPages() {
		// The anonymous page assigns the wizard's heightText and wallCheck fields, so those exist
		// only once the page control is created; getHeight and performFinish rely on that.
		addPage(new WizardPage("form", "Forme", null) {
			@Override
			public void createControl(Composite parent) {
				Composite content = new Composite(parent, SWT.NONE);
				content.setLayout(new GridLayout(2, false));
				new Label(content, SWT.NONE).setText("Hauteur (mm)");
				heightText = new Text(content, SWT.BORDER);
				heightText.setText("2500");
				// The listener is added after the initial text is set, so it fires only on later
				// edits and the page starts complete with 2500. Typing "abc" gives 0 and typing
				// "-5" gives -5, and both make the page incomplete.
				heightText.addModifyListener(e -> setPageComplete(getHeight() > 0));
				wallCheck = new Button(content, SWT.CHECK);
				wallCheck.setText("Mur");
				setControl(content);
			}
		});
	}

	private float getHeight() {
		try {
			// trim accepts surrounding spaces; Float.parseFloat also accepts forms such as
			// "2.5e3".
			return Float.parseFloat(heightText.getText().trim());
		} catch (NumberFormatException e) {
			// Unparsable text maps to 0, which the modify listener treats as incomplete.
			return 0;
		}
	}

	@Override
	public boolean performFinish() {
		// Converts millimetres by dividing by 1000: an entry of 2500 gives 2.5.
		float height = getHeight() / 1000f;
		GeometryObject object = wallCheck.getSelection() ? new Wall(geometry, height) : new GeometryObject(geometry, height);
		// This requires a current project with at least one kitchen; otherwise getCurrentScene
		// returns null.
		ProjectManager.getManager().getCurrentScene().addActor(object, true);
		// Returning true lets the wizard close.
		return true;
	}
}
