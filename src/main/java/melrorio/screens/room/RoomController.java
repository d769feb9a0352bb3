/*
 * Keeps the plan stage in step with the current scene: each world object gets one Object2D, built
 * through a matrix that scales metres by 1000 into stage millimetres, and the map ties object to
 * actor. The singleton's constructor subscribes to the scene events (create, delete, edit, draw,
 * clear selection, reload). Most handlers post their work to the libGDX thread. The stage is made
 * and filled on first use, and updateDataModel later drops every actor and rebuilds them from the
 * scene.
 */
package melrorio.screens.room;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import dressing.events.EventDriver;
import dressing.model.ProjectManager;
import geometry.PolygonDrawer;
import melrorio.Commun.GroupSelection;
import melrorio.Commun.ScreenController;
import melrorio.object3d.GeometryObject;
import melrorio.object3d.Object2D;
import melrorio.object3d.WorldObject;
import melrorio.scenes.Scene;
import melrorio.scenes.SceneEvent;
import melrorio.ui.CursorProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plan: one actor per world object of the current scene, in a stage whose unit is the mm.
 */
public class RoomController extends ScreenController<Object2D> {

	/**
	 * 1000 stage units per metre, so one unit is a millimetre: a vertex at 2.5 m lands at 2500.
	 */
	private static final float SCALE = 1000;
	private static RoomController instance;

	private final Matrix4 worldToStage = new Matrix4().setToScaling(SCALE, SCALE, SCALE);
	private final Map<WorldObject, Object2D> objects = new LinkedHashMap<>();

	private RoomController() {
		EventDriver driver = EventDriver.getDriver();
		// Menu actions deliver these events from the SWT thread, so the handlers that touch actors
		// post their work to run on the libGDX thread.
		driver.addListener(SceneEvent.INVOKE_POLY_DRAWER.name(), e -> Gdx.app.postRunnable(() -> invokeDrawer(null)));
		driver.addListener(SceneEvent.EDIT_OBJECT.name(), e -> Gdx.app.postRunnable(() -> {
			// Acts only when the first selected element is a GeometryObject; any other selection,
			// or none, does nothing.
			if (GroupSelection.getInstance().getFirstElement() instanceof GeometryObject object)
				invokeDrawer(object);
		}));
		driver.addListener(SceneEvent.OBJECT_CREATED.name(),
				e -> Gdx.app.postRunnable(() -> addObject((WorldObject) e.getData())));
		driver.addListener(SceneEvent.DELETE_OBJECT.name(), e -> Gdx.app.postRunnable(() -> {
			WorldObject[] removed = (WorldObject[]) e.getData();
			// The removed objects leave the selection before their actors go, so nothing stays
			// selected that the scene no longer holds.
			GroupSelection.getInstance().getSelection().removeAll(Arrays.asList(removed));
			for (WorldObject object : removed)
				removeObject(object);
		}));
		// Clears the selection directly on the delivering thread, without posting.
		driver.addListener(SceneEvent.VOID_CLICK.name(), e -> GroupSelection.getInstance().clearSelection());
		driver.addListener(SceneEvent.UPDATE_DATAMODEL.name(), e -> Gdx.app.postRunnable(this::updateDataModel));
	}

	/**
	 * Lazy singleton without locking. The listeners above are registered once, on the first call.
	 */
	public static RoomController getInstance() {
		if (instance == null)
			instance = new RoomController();
		return instance;
	}

	/** The stage, created on first use with a camera whose unit is the mm. */
	@Override
	public Stage getStage() {
		if (stage == null) {
			OrthographicCamera camera = new OrthographicCamera();
			camera.setToOrtho(false);
			stage = new Stage(new ScreenViewport(camera));
			// Fills the new stage from the current scene. Later calls find the stage set and skip
			// this.
			updateDataModel();
		}
		return stage;
	}

	@Override
	public Object2D getObject(WorldObject object) {
		return objects.get(object);
	}

	/** Stage units per metre. */
	public float getScaleX() {
		return SCALE;
	}

	/** The vertices of the scene's forms, in stage units. */
	public List<Vector2> getCriticalPoints() {
		return criticalPoints(null);
	}

	/**
	 * Walks every GeometryObject of the current scene except the given one, collecting its outline
	 * vertices in stage units. A null except keeps all forms, and a missing scene gives an empty
	 * list.
	 */
	private List<Vector2> criticalPoints(WorldObject except) {
		List<Vector2> points = new ArrayList<>();
		Scene scene = ProjectManager.getManager().getCurrentScene();
		if (scene != null)
			for (WorldObject object : scene.getWorldObjects())
				if (object instanceof GeometryObject && object != except)
					for (Vector2[] outline : object.getPlanOutlines())
						for (Vector2 vertex : outline)
							points.add(vertex.scl(SCALE));
		return points;
	}

	/** Shows the actors' bounds. */
	public void setDebugEdges(boolean debugEdges) {
		getStage().setDebugAll(debugEdges);
	}

	/** Rebuilds the object's actor. */
	public void updateObject(GeometryObject object) {
		// Removing and adding in one posted task makes a fresh actor from the object's current
		// geometry. The new actor ends up last among the stage's actors.
		Gdx.app.postRunnable(() -> {
			removeObject(object);
			addObject(object);
		});
	}

	/** Puts the polygon drawer on the plan, to draw a new form or to edit the given one. */
	void invokeDrawer(GeometryObject edited) {
		PolygonDrawer drawer = PolygonDrawer.getInstance();
		getStage().addActor(drawer);
		// The drawer gets the inverse, stage to world: a stage point at 1500 maps back to 1.5 m.
		drawer.setTransform(worldToStage.cpy().inv());
		// The edited form's own vertices are left out of the reference points.
		drawer.setReferencePoints(criticalPoints(edited));
		drawer.begin(true);
		if (edited != null) {
			// the border's stage transform maps its vertices to the plan, whatever view set it last
			getObject(edited).refresh();
			drawer.edit(edited);
		}
		CursorProvider.getInstance().usePencil();
	}

	private void addObject(WorldObject object) {
		Object2D actor = Object2D.of(object, worldToStage);
		objects.put(object, actor);
		getStage().addActor(actor);
	}

	private void removeObject(WorldObject object) {
		Object2D actor = objects.remove(object);
		// An object without an actor is ignored.
		if (actor != null)
			actor.remove();
	}

	private void updateDataModel() {
		// Every actor is detached before the map is cleared; otherwise the old actors would stay
		// on the stage with nothing left to reach them.
		objects.values().forEach(Object2D::remove);
		objects.clear();
		Scene scene = ProjectManager.getManager().getCurrentScene();
		if (scene != null)
			scene.getWorldObjects().forEach(this::addObject);
	}
}
