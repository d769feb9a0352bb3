package melrorio.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

import melrorio.object3d.Object2D;
import melrorio.screens.wall.OnSurfacePositioner;

/**
 * Lines drawn with a batch, as a white pixel stretched and tinted.
 */
public class DrawingHelper {

	public static void drawLine(Vector2 a, Vector2 b, Batch batch, Color color, float width) {
		TextureRegion white = AssetsTextures.getInstance().getSkin().getRegion("white");
		// The colour is copied because getColor may return the batch's own object; restoring it
		// keeps later draws untinted.
		Color previous = batch.getColor().cpy();
		batch.setColor(color);
		// The pixel is stretched to the line's length and width and turned about its left middle,
		// so the line is centred on a–b. For example, a=(0,0) and b=(3,4) give length 5 at about
		// 53.13°.
		batch.draw(white, a.x, a.y - width / 2, 0, width / 2, a.dst(b), width, 1, 1,
				new Vector2(b).sub(a).angle());
		batch.setColor(previous);
	}

	/** A closed outline: a line from each point to the next, the last to the first. */
	public static void drawOutline(Vector2[] outline, Batch batch, Color color, float width) {
		for (int i = 0; i < outline.length; i++)
			drawLine(outline[i], outline[(i + 1) % outline.length], batch, color, width);
	}

	/** A dashed line: dashes of the given length separated by gaps. */
	public static void drawCutLine(Vector2 a, Vector2 b, Batch batch, Color color, float width, float dash,
			float gap) {
		float length = a.dst(b);
		Vector2 direction = new Vector2(b).sub(a).nor();
		// dash + gap must be positive, or the loop never ends. For example, length 10 with dash 3
		// and gap 2 draws 0–3 and 5–8; the last dash is clipped to the end.
		for (float t = 0; t < length; t += dash + gap) {
			Vector2 start = new Vector2(direction).scl(t).add(a);
			Vector2 end = new Vector2(direction).scl(Math.min(t + dash, length)).add(a);
			drawLine(start, end, batch, color, width);
		}
	}

	/** Has the wall view's positioner measure the object's distances to the wall's sides. */
	public static void drawPositionOnWalls(Object2D object) {
		OnSurfacePositioner.getPositioner().setSubject(object);
	}

	/** Stage units per screen pixel. */
	public static float getPixelWidth(Stage stage) {
		OrthographicCamera camera = (OrthographicCamera) stage.getCamera();
		// Visible stage width over window width. For example, zoom 1, viewport width 10 and 500
		// pixels give 0.02.
		return camera.zoom * camera.viewportWidth / stage.getViewport().getScreenWidth();
	}
}
