package melrorio.screens.room;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import melrorio.Commun.AbstractScreen;
import melrorio.object3d.Object2D;
import melrorio.scene2d.MultiObjectEventHandler;

/**
 * The plan screen. Input goes to the several-object mover, the stage, the action keys and the
 * camera, in that order.
 */
public class RoomScreen extends AbstractScreen {

	public RoomScreen() {
		RoomController controller = RoomController.getInstance();
		// Creating the stage also fills it from the current scene.
		Stage stage = controller.getStage();
		// The multiplexer stops at the first processor that handles an event, so this order sets
		// priority: the mover sees touches before the actors do.
		inputMultiplexer.addProcessor(new MultiObjectEventHandler(controller));
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(new ActionController(controller));
		inputMultiplexer.addProcessor(new CameraController((OrthographicCamera) stage.getCamera()));
	}

	@Override
	public RoomController getController() {
		return RoomController.getInstance();
	}

	/** Re-reads the actors' places, which the wall view may have changed. */
	@Override
	public void show() {
		super.show();
		for (Actor actor : getController().getStage().getActors())
			if (actor instanceof Object2D object)
				object.refresh();
	}
}
