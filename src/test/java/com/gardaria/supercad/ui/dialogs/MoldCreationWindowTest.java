/*
 * Drives the mould dialog and the finish form through their SWT widgets. A stub mould repository
 * is placed in an Eclipse context and handed to OSGIUtilities, and a new project is made current.
 * The dialog must then list the moulds, keep OK disabled until the finish is complete, and add a
 * mould object with the chosen material and geometry to the current scene. The second test checks
 * that the finish form writes a texture or a colour into a PbrMaterial, depending on its mode, and
 * shows the state of a material that is already set.
 */
package com.gardaria.supercad.ui.dialogs;

import static dressing.ui.Widgets.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.gardaria.supercad.model.Mould;
import com.gardaria.supercad.repos.IMouldRepository;
import com.gardaria.supercad.repos.TestSupport;
import com.gardaria.supercad.ui.components.FinishConfigComposite;
import com.gardaria.supercad.ui.components.MoldConfigComposite;

import dressing.config.WorkspaceConfiguration;
import dressing.model.ProjectManager;
import dressing.model.SuperCadProject;
import dressing.ui.util.ColorComposite;

import melrorio.object3d.Mold;
import melrorio.shaders.PbrMaterial;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.jupiter.api.Test;

import supercad.eclipse.service.OSGIUtilities;

class MoldCreationWindowTest extends TestSupport {

	/**
	 * A three-point section 20 mm wide towards negative x and 30 mm high, in metres; the name is
	 * what the combo shows.
	 */
	static Mould mould(String name) {
		Mould mould = new Mould(new Vector2[] { new Vector2(0, 0), new Vector2(-0.02f, 0), new Vector2(-0.02f, 0.03f) });
		mould.setName(name);
		return mould;
	}

	@Test
	void listsTheMouldsAndCreatesTheMoldOnceMouldAndFinishAreComplete() {
		IEclipseContext context = EclipseContextFactory.create();
		// The repository is a lambda returning two moulds, so the combo must list exactly these
		// two, in this order.
		context.set(IMouldRepository.class, () -> List.of(mould("corniche"), mould("plinthe")));
		OSGIUtilities.getInstance().setContext(context);
		// The created object goes into this project's current scene, where the test looks for it.
		ProjectManager.getManager().setCurrentProject(SuperCadProject.newProject("moulds"));
		// A 2000-unit path; with the 0.001 scaling below it is 2 m long.
		List<Vector2> path = List.of(new Vector2(0, 0), new Vector2(2000, 0));
		MoldCreationWindow window = new MoldCreationWindow(new Shell(Display.getDefault()), path,
				new Matrix4().setToScaling(0.001f, 0.001f, 0.001f));
		Shell shell = window.getShell();
		List<Combo> combos = find(shell, Combo.class);
		assertArrayEquals(new String[] { "corniche", "plinthe" }, combos.get(0).getItems());

		Button ok = button(shell, IDialogConstants.OK_LABEL);
		Rectangle area = find(shell, MoldConfigComposite.class).get(0).getBounds();
		// The bar holding OK must start at or below the bottom of the form, so the form cannot
		// cover the button.
		assertTrue(ok.getParent().getBounds().y >= area.y + area.height, ok.getParent().getBounds() + " " + area); // OK is not hidden under the form
		select(combos.get(0), "plinthe");
		// Whatever finish comes first; its name is expected later as the material's name.
		String finish = combos.get(1).getItem(0);
		select(combos.get(1), finish);
		// In texture mode with no texture chosen, OK stays disabled; switching modes turns it on
		// and off.
		assertFalse(ok.isEnabled()); // texture mode, no texture
		click(button(shell, "Couleur"));
		assertTrue(ok.isEnabled());
		click(button(shell, "Texture"));
		assertFalse(ok.isEnabled());
		click(button(shell, "Couleur"));
		find(shell, ColorComposite.class).get(0).setColor(new Vector3(1, 0, 0));
		click(button(shell, "Sharp"));
		Spinner elevation = find(shell, Spinner.class).get(0);
		elevation.setSelection(900);
		// The Modify event is sent by hand after setSelection so the form reads the elevation of
		// 900.
		elevation.notifyListeners(SWT.Modify, new Event());
		ok.notifyListeners(SWT.Selection, new Event());

		assertTrue(shell.isDisposed());
		List<?> objects = ProjectManager.getManager().getCurrentScene().getWorldObjects();
		// The new mould object is expected last in the scene's object list.
		Mold mold = (Mold) objects.get(objects.size() - 1);
		assertEquals(finish, mold.getMaterial().getName());
		assertEquals(new Vector3(1, 0, 0), mold.getMaterial().getAlbedo());
		BoundingBox box = mold.getBounds(new BoundingBox());
		// x runs 0 to 2 m along the path, y -0.02 to 0 from the section's width, and z from the
		// elevation of 0.9 m to 0.93 m, adding the 30 mm height.
		assertTrue(box.min.epsilonEquals(0, -0.02f, 0.9f, 1e-5f) && box.max.epsilonEquals(2, 0, 0.93f, 1e-5f), box.toString());
		// sharp: 3 faces of 4 vertices and 2 caps of 3
		assertEquals(18 * 3, mold.getVertices().length);
	}

	@Test
	void finishAppliesTheTextureOrTheColourOfItsModeAndShowsABoundMaterial() throws Exception {
		// A one-byte file is enough because only the texture's path is checked.
		Path textures = Files.createDirectories(Path.of(WorkspaceConfiguration.TEXTURE_FOLDER, "element"));
		String wood = Files.write(textures.resolve("bois.png"), new byte[1]).toString();
		Shell shell = new Shell(Display.getDefault());
		PbrMaterial material = new PbrMaterial();
		FinishConfigComposite finish = new FinishConfigComposite(shell, material);
		List<Combo> combos = find(finish, Combo.class);
		// The second finish type; its name must end up on the material.
		String type = combos.get(0).getItem(1);
		select(combos.get(0), type);
		// The texture is listed by file name without its extension.
		select(combos.get(1), "bois");
		assertSame(material, finish.apply());
		assertEquals(wood, material.getAlbedoMapPath());
		assertEquals(type, material.getName());
		// In texture mode the albedo is white, so the texture shows unchanged.
		assertEquals(new Vector3(1, 1, 1), material.getAlbedo());

		click(button(finish, "Couleur"));
		find(finish, ColorComposite.class).get(0).setColor(new Vector3(0, 0, 1));
		finish.apply();
		// In colour mode, apply replaces the albedo with the chosen colour on the same material.
		assertEquals(new Vector3(0, 0, 1), material.getAlbedo());

		// a bound material shows its finish and texture
		List<Combo> bound = find(new FinishConfigComposite(shell, material), Combo.class);
		// A new form bound to the material shows the finish and texture that were set above.
		assertEquals(type, bound.get(0).getText());
		assertEquals("bois", bound.get(1).getText());
		shell.dispose();
	}
}
