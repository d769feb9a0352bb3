package melrorio.scene2d;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;

import dressing.events.EventDriver;
import melrorio.assets.DrawingHelper;
import melrorio.scenes.SceneEvent;

/**
 * An actor covering the visible area of its stage, so it receives all the stage's input.
 */
public class FullScreenActor extends Actor {

	protected OrthographicCamera camera;

	public FullScreenActor() {
		// Re-fits on every camera change, not only when the actor is added to a stage.
		EventDriver.getDriver().addListener(SceneEvent.STAGE_CAMERA_CHANGED.name(), event -> onCameraChanged());
	}

	/** Stage units per screen pixel. */
	public float getPixelWidth() {
		return DrawingHelper.getPixelWidth(getStage());
	}

	/** Takes the stage camera and covers its visible area. */
	public void onCameraChanged() {
		// There is nothing to cover before the actor is on a stage. The stage camera must be
		// orthographic.
		if (getStage() == null)
			return;
		camera = (OrthographicCamera) getStage().getCamera();
		// Zoom scales the visible area: a 1024 x 768 viewport at zoom 2, centred on (0, 0), gives
		// bounds (-1024, -768, 2048, 1536).
		float width = camera.viewportWidth * camera.zoom, height = camera.viewportHeight * camera.zoom;
		setBounds(camera.position.x - width / 2, camera.position.y - height / 2, width, height);
	}
}
