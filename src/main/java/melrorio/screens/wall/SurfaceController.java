/*
 * Builds the elevation stage for one wall. A Surface gives the side's length and height in stage
 * units and the matrix to world. Its inverse places every other object of the current scene on the
 * face, each drawn with its bounds. The camera starts centred on the face, and the viewport keeps
 * a margin around it.
 */
package melrorio.screens.wall;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import dressing.model.ProjectManager;

import melrorio.Commun.ScreenController;
import melrorio.assets.DrawingHelper;
import melrorio.object3d.Object2D;
import melrorio.object3d.Wall;
import melrorio.object3d.WorldObject;

/**
 * The wall view: the wall's surface and, placed by their bounds seen from the wall, the other objects
 * of the current scene.
 */
public class SurfaceController extends ScreenController<Object2D> {

	private final Surface surface;
	private final Map<WorldObject, Object2D> objects = new HashMap<>();

	public SurfaceController(Wall wall, Batch batch) {
		surface = new Surface(wall);
		float length = surface.getLength(), height = surface.getHeight();
		// The ExtendViewport shows at least 1.2 times the face. A 3 m by 2.5 m face is 30000 by
		// 25000 units, so at least 36000 by 30000 are visible.
		stage = new Stage(new ExtendViewport(1.2f * length, 1.2f * height), batch);
		stage.getCamera().position.set(length / 2, height / 2, 0);
		Actor face = new Actor() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Two screen pixels in stage units, worked out again on every draw so the outline
				// keeps its width when the view zooms.
				float width = 2 * DrawingHelper.getPixelWidth(getStage());
				Vector2[] corners = { new Vector2(0, 0), new Vector2(length, 0), new Vector2(length, height),
						new Vector2(0, height) };
				DrawingHelper.drawOutline(corners, batch, Color.DARK_GRAY, width);
			}
		};
		// The face takes no touches, so hits go to the object actors.
		face.setTouchable(Touchable.disabled);
		stage.addActor(face);
		Matrix4 worldToSurface = surface.getSurfaceToWorldTransform().cpy().inv();
		// The current scene must be set here; a null scene would fail on getWorldObjects.
		for (WorldObject object : ProjectManager.getManager().getCurrentScene().getWorldObjects()) {
			// The wall itself gets no actor; the face outline stands for it.
			if (object == wall)
				continue;
			Object2D actor = Object2D.of(object, worldToSurface);
			actor.setDrawBounds(true);
			objects.put(object, actor);
			stage.addActor(actor);
		}
	}

	public Surface getSurface() {
		return surface;
	}

	@Override
	public Object2D getObject(WorldObject object) {
		return objects.get(object);
	}
}
