/*
 * Checks that the wall-surface positioner snaps a selected cupboard to the typed distance from
 * whichever wall or floor/ceiling side the mouse is near. It builds a headless application and a
 * project with a wall and a cupboard, then opens a surface screen whose GL and batch calls are
 * stubbed. For each case it resets the subject, moves the mouse to an anchor, calls moveSubject,
 * and reads the cupboard's world bounds.
 */
package melrorio.screens.wall;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

import dressing.model.ProjectManager;
import dressing.model.SuperCadProject;
import geometry.CompoundObject;
import geometry.CompoundShape;
import geometry.Polygon;
import melrorio.Commun.GroupSelection;
import melrorio.object3d.GeometryObject;
import melrorio.object3d.Object2D;
import melrorio.object3d.Wall;

class OnSurfacePositionerTest {

	/**
	 * A closed axis-aligned rectangle in plan, from corner (x0, y0) to (x1, y1).
	 */
	static CompoundObject box(float x0, float y0, float x1, float y1) {
		Polygon p = new Polygon();
		p.setClosed(true);
		p.setVertices(List.of(new Vector2(x0, y0), new Vector2(x1, y0), new Vector2(x1, y1), new Vector2(x0, y1)));
		return new CompoundObject(new CompoundShape(p), null);
	}

	/** Does nothing; matrices are identities. */
	@SuppressWarnings("unchecked")
	static <T> T noGL(Class<T> type) {
		// Methods returning Matrix4 get a fresh identity matrix and all others get null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(o, m, a) -> m.getReturnType() == Matrix4.class ? new Matrix4() : null);
	}

	/** A 3 m x 2.5 m wall, a 0.6 m wide, 0.8 m high cupboard at x = 1 m in front of it; 400 mm typed. */
	@Test
	void placesTheSubjectAtTheTypedDistanceFromTheNearestSide() {
		new HeadlessApplication(new ApplicationAdapter() {});
		System.setProperty("supercad.workspace", System.getProperty("java.io.tmpdir") + "/surface-test");
		ProjectManager.getManager().setCurrentProject(SuperCadProject.newProject("w"));
		Wall wall = new Wall(box(0, 0, 3, 0.2f), 2.5f);
		GeometryObject cupboard = new GeometryObject(box(1, -0.6f, 1.6f, -0.2f), 0.8f);
		ProjectManager.getManager().getCurrentScene().addActor(wall, false);
		ProjectManager.getManager().getCurrentScene().addActor(cupboard, false);
		// Swapped in before the screen and controller are built, since the headless backend
		// supplies no real GL.
		Gdx.gl = Gdx.gl20 = noGL(GL20.class);
		SurfaceScreen screen = new SurfaceScreen(new SurfaceController(wall, noGL(Batch.class)));
		screen.resize(800, 600);
		GroupSelection.getInstance().select(cupboard);
		OnSurfacePositioner positioner = OnSurfacePositioner.getPositioner();
		InputListener mouse = (InputListener) positioner.getListeners().get(0);
		Stage surface = screen.getController().getStage();
		Object2D subject = screen.getController().getObject(cupboard);
		// anchor midpoint (surface units), pixel offset of the mouse, expected world min x or z (NaN: unmoved)
		float[][] cases = { { 5000, 4000, 3, 0.4f, Float.NaN }, { 23000, 4000, -3, 2.0f, Float.NaN },
				{ 13000, 16500, 3, Float.NaN, 1.3f }, { 13000, 0, 3, Float.NaN, 0.4f },
				{ 5000, 4000, 12, 1.0f, Float.NaN } };
		// Expected values follow the sizes: right side 3 - 0.4 - 0.6 = 2.0, top 2.5 - 0.4 - 0.8 =
		// 1.3, and a mouse 12 pixels off leaves the cupboard at its starting x of 1.0.
		for (float[] c : cases) {
			// Resets the subject so each case starts from the same surface spot.
			subject.setPosition(10000, 0);
			// Maps the anchor from surface stage units through screen pixels into the positioner's
			// stage, so the offset below is in positioner pixels.
			Vector2 p = positioner.getStage().screenToStageCoordinates(surface.stageToScreenCoordinates(new Vector2(c[0], c[1])));
			mouse.mouseMoved(null, p.x + c[2], p.y);
			positioner.moveSubject(400 * 0.001f);
			BoundingBox bounds = cupboard.getBounds(new BoundingBox());
			// A NaN x expectation means the case checks min z instead.
			assertEquals(Float.isNaN(c[3]) ? c[4] : c[3], Float.isNaN(c[3]) ? bounds.min.z : bounds.min.x, 1e-3f);
		}
		screen.resize(1000, 700); // the wall shows at another scale: the anchors follow it
		Vector2 p = positioner.getStage().screenToStageCoordinates(surface.stageToScreenCoordinates(new Vector2(5000, 4000)));
		mouse.mouseMoved(null, p.x + 3, p.y);
		positioner.moveSubject(400 * 0.001f);
		// Same anchor and offset as the first case, so the same 0.4 result is expected.
		assertEquals(0.4f, cupboard.getBounds(new BoundingBox()).min.x, 1e-3f);
	}
}
