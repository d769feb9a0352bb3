/*
 * Tests the room plan without a window. A headless application runs with no render loop, so posted
 * runnables run only when executeRunnables is called. GL, screen size and input are replaced by
 * proxies, and the keys held are read from a set. The plan screen is shown once per class, and
 * before each test a new project becomes current, the selection is cleared and the camera is
 * centred on an 800 x 600 view. Input is simulated by calling listeners and processors directly
 * with stage coordinates, which are millimetres of the metre-based scene.
 */
package melrorio.screens.room;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import dressing.controller.tools.ToolController;
import dressing.events.Event;
import dressing.events.EventDriver;
import dressing.mathutils.MathUtilities;
import dressing.model.ProjectManager;
import dressing.model.SuperCadProject;
import geometry.CompoundObject;
import geometry.CompoundShape;
import geometry.Polygon;
import geometry.PolygonDrawer;
import melrorio.Commun.ActionProcessor;
import melrorio.Commun.GroupSelection;
import melrorio.object3d.GeometryObject;
import melrorio.object3d.Object2D;
import melrorio.object3d.Wall;
import melrorio.object3d.WorldObject;
import melrorio.scene2d.MultiObjectEventHandler;
import melrorio.scenes.Scene;
import melrorio.scenes.SceneEvent;

/** What the plan does, input simulated by calling the processors and listeners; no GL, nothing drawn. */
class PlanTest {

	static HeadlessApplication app;
	/**
	 * Read by the input stub's isKeyPressed; tests add keys and clear the set when done.
	 */
	static final Set<Integer> held = new HashSet<>();
	static RoomController room;
	static OrthographicCamera camera;
	static InputProcessor input; // the plan screen's, set when it is shown
	/**
	 * The current scene of the project made before each test.
	 */
	Scene scene;

	/**
	 * A dynamic proxy that passes each call's method name and arguments to answer. A null for a
	 * primitive return type becomes that type's default, read from a new one-element array: for
	 * example 0 for int or false for boolean. Object and void results pass through as they are.
	 */
	static <T> T stub(Class<T> type, BiFunction<String, Object[], Object> answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object r = answer.apply(m.getName(), a);
			Class<?> t = m.getReturnType();
			return r != null || !t.isPrimitive() || t == void.class ? r : Array.get(Array.newInstance(t, 1), 0);
		}));
	}

	@BeforeAll
	static void gdx() throws Exception {
		// Gives this class its own temporary workspace.
		System.setProperty("supercad.workspace", Files.createTempDirectory("plan").toString());
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.renderInterval = -1; // no loop: posted runnables run when run() is called
		app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		stubGdx();
		room = RoomController.getInstance();
		// The stub batch turns every drawing call into nothing, so the stage needs no GL.
		room.stage = new Stage(new ScreenViewport(), stub(Batch.class, (n, a) -> null));
		camera = (OrthographicCamera) room.stage.getCamera();
		Scene.game = new Game() {
			public void create() {
			}
		};
		// Showing the screen calls setInputProcessor, which the input stub catches to fill input.
		Scene.game.setScreen(new RoomScreen());
	}

	/** GL and a 800 x 600 screen that need no window; keys held are those in held. */
	static void stubGdx() {
		Gdx.app = app;
		Gdx.gl = Gdx.gl20 = stub(GL20.class, (n, a) -> null);
		Gdx.graphics = stub(Graphics.class, (n, a) -> n.equals("getWidth") ? (Object) 800 : n.equals("getHeight") ? (Object) 600 : null);
		// The setInputProcessor answer also stores the processor in input as a side effect.
		Gdx.input = stub(Input.class, (n, a) -> n.equals("isKeyPressed") ? held.contains(a[0])
				: n.equals("setInputProcessor") ? input = (InputProcessor) a[0] : null);
	}

	@BeforeEach
	void reset() {
		// Puts the stubs back before each test so every test starts from the same Gdx fields.
		stubGdx();
		ProjectManager.getManager().setCurrentProject(SuperCadProject.newProject("p"));
		scene = ProjectManager.getManager().getCurrentScene();
		GroupSelection.getInstance().clearSelection();
		held.clear();
		camera.zoom = 1;
		// With zoom 1 and the centre at (400, 300), the 800 x 600 view covers stage x 0 to 800 and
		// y 0 to 600.
		camera.position.set(400, 300, 0);
		camera.update();
		// Announced after the new project is set, so the plan follows it before the test begins.
		announce(SceneEvent.UPDATE_DATAMODEL);
	}

	static void announce(SceneEvent event) {
		EventDriver.getDriver().deliverEvent(new Event(event.name(), null));
		// Handlers may post work to the application thread; running the runnables here finishes it
		// before returning.
		app.executeRunnables();
	}

	/** A w x d metre rectangle with its corner at (x, y), added to the scene as the wizard does. */
	GeometryObject form(float x, float y, float w, float d, boolean wall) {
		// The outline is drawn in millimetres and the transform scales it to metres, then moves it
		// to (x, y). For example, form(2, 1, 1, 1) covers x 2 to 3 and y 1 to 2 m, which is 2000
		// to 3000 and 1000 to 2000 in stage units.
		Polygon p = new Polygon();
		p.setVertices(List.of(new Vector2(0, 0), new Vector2(w * 1000, 0), new Vector2(w * 1000, d * 1000),
				new Vector2(0, d * 1000)));
		CompoundShape border = new CompoundShape(p);
		border.setWorldTransform(new Matrix4().setToTranslation(x, y, 0).scale(0.001f, 0.001f, 0.001f));
		GeometryObject o = wall ? new Wall(new CompoundObject(border, null), 2.5f)
				: new GeometryObject(new CompoundObject(border, null), 0.9f);
		scene.addActor(o, true);
		// Runs the posted work, so the plan's actor for the object exists when the test looks it
		// up.
		app.executeRunnables();
		return o;
	}

	static float minX(WorldObject o) {
		return o.getBounds(new BoundingBox()).min.x;
	}

	static InputListener listener(com.badlogic.gdx.scenes.scene2d.Actor actor) {
		// The first listener on the actor is taken to be its input listener.
		return (InputListener) actor.getListeners().first();
	}

	/** Drags an object's actor by (dx, dy) stage units through its own event processor. */
	void drag(WorldObject o, float dx, float dy) {
		// Pressing at local (10, 10) and releasing dx, dy further moves by stage units: 53 means
		// 0.053 m.
		InputListener l = listener(room.getObject(o));
		l.touchDown(new InputEvent(), 10, 10, 0, Buttons.LEFT);
		l.touchDragged(new InputEvent(), 10 + dx, 10 + dy, 0);
		l.touchUp(new InputEvent(), 10 + dx, 10 + dy, 0, Buttons.LEFT);
	}

	// the drawer's listener, fed stage coordinates
	PolygonDrawer drawer;
	InputListener pen;

	void move(float x, float y) {
		// The drawer's listener takes local coordinates, so the drawer's position is subtracted
		// from the stage point.
		pen.mouseMoved(new InputEvent(), x - drawer.getX(), y - drawer.getY());
	}

	void click(float x, float y, int button) {
		// The move comes first, so hover state is up to date before the press.
		move(x, y);
		pen.touchDown(new InputEvent(), x - drawer.getX(), y - drawer.getY(), 0, button);
		pen.touchUp(new InputEvent(), x - drawer.getX(), y - drawer.getY(), 0, button);
	}

	void startDrawer(SceneEvent event) {
		announce(event);
		drawer = PolygonDrawer.getInstance();
		pen = listener(drawer);
	}

	@Test
	void drawsAFormClickByClick() {
		startDrawer(SceneEvent.INVOKE_POLY_DRAWER);
		List<Vector2> v = drawer.getVertices();
		click(100, 100, Buttons.LEFT);
		pen.keyDown(new InputEvent(), Keys.ENTER); // one vertex makes no form: still drawing
		assertNotNull(drawer.getStage());
		click(500, 105, Buttons.LEFT);
		// (500, 105) is aligned to the first vertex's y of 100.
		assertEquals(new Vector2(500, 100), v.get(1)); // aligned on the first vertex
		click(552, 395, Buttons.LEFT); // 100 degrees at the previous vertex
		// The raw turn from (52, 295) is about 80 degrees against 180, so -100; it comes out as
		// -105. The distance sqrt(52² + 295²) = 299.55 is kept.
		float angle = MathUtilities.signedAngle(v.get(0).cpy().sub(v.get(1)), v.get(2).cpy().sub(v.get(1)));
		assertEquals(-105, Math.toDegrees(angle), 0.01);
		assertEquals(299.55f, v.get(2).dst(v.get(1)), 0.05f);
		// Refused: the vertex count stays at 3.
		click(300, -100, Buttons.LEFT); // would cross the first edge
		assertEquals(3, v.size());

		pen.keyDown(new InputEvent(), Keys.F);
		assertFalse(drawer.isClosed());
		assertFalse(drawer.end().isClosed());
		pen.keyDown(new InputEvent(), Keys.F);
		assertTrue(drawer.isClosed());

		// near an edge: it is hovered and a click adds nothing (a press would open its SWT length dialog)
		move(300, 103);
		pen.touchUp(new InputEvent(), 300 - drawer.getX(), 103 - drawer.getY(), 0, Buttons.LEFT);
		assertEquals(3, v.size());
		// near a vertex on the same edge: the vertex wins and is dragged
		move(505, 104);
		pen.touchDown(new InputEvent(), 505 - drawer.getX(), 104 - drawer.getY(), 0, Buttons.LEFT);
		pen.touchDragged(new InputEvent(), 525 - drawer.getX(), 104 - drawer.getY(), 0);
		pen.touchUp(new InputEvent(), 525 - drawer.getX(), 104 - drawer.getY(), 0, Buttons.LEFT);
		// The vertex at (500, 100) is pressed at 505 and dragged to 525, so it moves 20 to (520,
		// 100) with y kept.
		assertEquals(new Vector2(520, 100), v.get(1));
		assertEquals(3, v.size());

		// A right click near the vertex at (520, 100) removes it.
		click(523, 103, Buttons.RIGHT);
		assertEquals(2, v.size());
		pen.keyDown(new InputEvent(), Keys.ESCAPE);
		// Escape takes the drawer off the stage.
		assertNull(drawer.getStage());
	}

	@Test
	void editsTheSelectedFormAndEnterRebuildsIt() {
		GeometryObject form = form(2, 1, 1, 1, false);
		GroupSelection.getInstance().select(form);
		startDrawer(SceneEvent.EDIT_OBJECT);
		// the border's vertices, in plan stage units
		assertTrue(drawer.getVertices().stream().anyMatch(p -> p.epsilonEquals(3000, 2000, 0.01f)));
		// (3002, 2002) is near the corner (3000, 2000), so the press grabs that vertex and the
		// drag moves it 100 in x.
		move(3002, 2002);
		pen.touchDown(new InputEvent(), 3002 - drawer.getX(), 2002 - drawer.getY(), 0, Buttons.LEFT);
		pen.touchDragged(new InputEvent(), 3102 - drawer.getX(), 2002 - drawer.getY(), 0);
		pen.touchUp(new InputEvent(), 3102 - drawer.getX(), 2002 - drawer.getY(), 0, Buttons.LEFT);
		pen.keyDown(new InputEvent(), Keys.ENTER);
		// Enter posts the rebuild; it is run here before checking.
		app.executeRunnables();

		assertNull(drawer.getStage());
		// The third outline point is the moved corner, now at x 3.1 m.
		assertTrue(form.getPlanOutlines().get(0)[2].epsilonEquals(3.1f, 2, 1e-4f));
		// The actor spans x 2000 to 3100 stage units, so it is 1100 wide.
		assertEquals(1100, room.getObject(form).getWidth(), 0.1f);
	}

	@Test
	void cameraPansZoomsTowardsThePointerAndClampsZoom() {
		CameraController controller = new CameraController(camera);
		held.add(Keys.Z);
		assertTrue(controller.keyDown(Keys.Z));
		// One step is 1% of the 800-wide view, 8 units, so y goes from 300 to 308.
		assertEquals(308, camera.position.y, 1e-3); // 1% of the 800 wide view
		// While the key is held, each run of the runnables pans one more step.
		app.executeRunnables(); // still held: one more step
		assertEquals(316, camera.position.y, 1e-3);
		held.clear();
		controller.keyUp(Keys.Z);
		app.executeRunnables();
		// Once released, running the runnables no longer moves the camera.
		assertEquals(316, camera.position.y, 1e-3);
		held.add(Keys.Q);
		controller.keyDown(Keys.Q);
		held.add(Keys.D);
		controller.keyDown(Keys.D); // pressed while Q pans: D takes over at one step a frame
		app.executeRunnables();
		// One step of 8 to the right: 400 becomes 408.
		assertEquals(408, camera.position.x, 1e-3);
		held.clear();
		// With no key held, the pending pan step stops.
		app.executeRunnables();

		camera.position.set(400, 300, 0);
		camera.update();
		// Screen y runs downward: 600 - 100 = 500.
		controller.mouseMoved(700, 100); // world (700, 500)
		controller.scrolled(1);
		assertEquals(1.1f, camera.zoom, 1e-5);
		assertEquals(430, camera.position.x, 1e-3);
		// The camera moves towards the pointer by its offset times the zoom change: 400 + 300 ×
		// 0.1 = 430 and 300 + 200 × 0.1 = 320.
		assertEquals(320, camera.position.y, 1e-3);
		camera.zoom = 95;
		controller.scrolled(1);
		// 95 × 1.1 = 104.5 is above the limit and clamped to 100.
		assertEquals(100, camera.zoom);
		camera.zoom = 0.105f;
		controller.scrolled(-1);
		// Any step down from 0.105 falls below 0.1 and is clamped there.
		assertEquals(0.1f, camera.zoom);
	}

	@Test
	void actionKeysUndoRedoAdjustAndClicks() {
		GeometryObject form = form(2, 1, 1, 1, false);
		ActionController actions = new ActionController(room);
		drag(form, 53, 27);
		// A 53-unit drag moves the form 0.053 m.
		assertEquals(2.053f, minX(form), 1e-5);
		held.add(Keys.CONTROL_LEFT);
		// With Control held, Z undoes the move and Y redoes it.
		actions.keyDown(Keys.Z);
		assertEquals(2, minX(form), 1e-5);
		actions.keyDown(Keys.Y);
		assertEquals(2.053f, minX(form), 1e-5);

		held.clear();
		held.add(Keys.SHIFT_LEFT);
		assertTrue(actions.keyUp(Keys.P));
		// Shift+P brings the position to the nearest 10 mm: 2053 becomes 2050, and y 1027 becomes
		// 1030.
		assertEquals(2050, room.getObject(form).getX());
		assertEquals(1.03f, form.getBounds(new BoundingBox()).min.y, 1e-5);
		GeometryObject turned = form(4, 1, 2, 1, false);
		// Turned 10 degrees about its corner; R must bring its first edge back to horizontal.
		turned.rotate(10, new Vector3(4, 1, 0));
		GroupSelection.getInstance().select(turned);
		assertTrue(actions.keyUp(Keys.R));
		Vector2[] outline = turned.getPlanOutlines().get(0);
		assertEquals(outline[0].y, outline[1].y, 1e-5);
		GroupSelection.getInstance().clearSelection();
		assertFalse(actions.keyUp(Keys.P)); // nothing selected: nothing is adjusted

		boolean top = ActionProcessor.getProcessor().isShowTop(), inner = ActionProcessor.isShowInnerQuotations();
		actions.keyUp(Keys.F1);
		actions.keyUp(Keys.F12);
		// F1 and F12 each flip one display flag.
		assertNotEquals(top, ActionProcessor.getProcessor().isShowTop());
		assertNotEquals(inner, ActionProcessor.isShowInnerQuotations());

		Object[] heard = new Object[1];
		EventDriver.getDriver().addListener(SceneEvent.OBJECT_RIGHT_CLICK.name(), e -> heard[0] = e.getData());
		held.clear();
		// Centres the camera on the form's middle, (2500, 1500), so the presses fall inside the
		// 800 x 600 view.
		camera.position.set(2500, 1500, 0);
		camera.update();
		// A right click on the form selects it and sends OBJECT_RIGHT_CLICK with data.
		press(new Vector2(2500, 1500), Buttons.RIGHT); // on the form
		assertNotNull(heard[0]);
		assertEquals(Set.of(form), GroupSelection.getInstance().getSelection());
		press(new Vector2(2500, 1500), Buttons.LEFT);
		assertEquals(Set.of(form), GroupSelection.getInstance().getSelection());
		// 1800 is left of the form's edge at 2000, so the click hits nothing and clears the
		// selection.
		press(new Vector2(1800, 1500), Buttons.LEFT); // on empty ground
		assertTrue(GroupSelection.getInstance().getSelection().isEmpty());
	}

	/** A click at a stage point, fed to the plan screen's input as the window would. */
	static void press(Vector2 at, int button) {
		// Converts to screen pixels, with y downward, and truncates to ints as window input would
		// be.
		Vector2 screen = room.stage.stageToScreenCoordinates(at.cpy());
		input.touchDown((int) screen.x, (int) screen.y, 0, button);
		input.touchUp((int) screen.x, (int) screen.y, 0, button);
	}

	@Test
	void dragsMoveFormsButWallsOnlyWhenAllowed() {
		Wall wall = (Wall) form(0, 0, 3, 0.2f, true);
		// Without W held or the tool flag, a drag leaves the wall in place.
		drag(wall, 100, 0);
		assertEquals(0, minX(wall), 1e-5);
		held.add(Keys.W);
		drag(wall, 100, 0);
		// Holding W lets the 100-unit drag move the wall 0.1 m.
		assertEquals(0.1f, minX(wall), 1e-5);
		held.clear();
		ToolController.getInstance().setALLOW_WALL_MOVE(true);
		drag(wall, 100, 0);
		// The flag is reset at once so other tests keep walls fixed.
		ToolController.getInstance().setALLOW_WALL_MOVE(false);
		assertEquals(0.2f, minX(wall), 1e-5);
	}

	@Test
	void severalSelectedObjectsMoveTogetherAndAreDeleted() {
		GeometryObject a = form(1, 1, 1, 1, false), b = form(3, 1, 1, 1, false);
		GroupSelection.getInstance().add(a);
		GroupSelection.getInstance().add(b);
		MultiObjectEventHandler handler = new MultiObjectEventHandler(room);
		handler.touchDown(100, 100, 0, Buttons.LEFT);
		assertTrue(handler.touchDragged(110, 100, 0));
		handler.touchDragged(130, 100, 0); // each step moves by its own increment
		// The two drag steps of 10 and 20 units add up to 30, so each form moves 0.03 m.
		assertEquals(1.03f, minX(a), 1e-5);
		assertEquals(3.03f, minX(b), 1e-5);

		assertTrue(handler.keyUp(Keys.FORWARD_DEL));
		// The deletion finishes in posted work, run here; afterwards the scene, the plan and the
		// selection are all empty.
		app.executeRunnables();
		assertTrue(scene.getWorldObjects().isEmpty());
		assertNull(room.getObject(a));
		assertTrue(GroupSelection.getInstance().getSelection().isEmpty());
	}
}
