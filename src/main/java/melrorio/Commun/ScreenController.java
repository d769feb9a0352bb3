package melrorio.Commun;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import melrorio.object3d.WorldObject;

/**
 * The stage of a screen, the actors of its world objects and its undo history.
 */
public abstract class ScreenController<T extends Actor> {

	/**
	 * Subclasses assign the stage directly; getStage returns null until they do.
	 */
	public Stage stage;
	/**
	 * Each controller keeps its own undo history.
	 */
	private final ChangeCommandController changeCommandController = new ChangeCommandController();

	public Stage getStage() {
		return stage;
	}

	/** The actor of the world object on this stage, or null. */
	public abstract T getObject(WorldObject object);

	public ChangeCommandController getChangeCommandController() {
		return changeCommandController;
	}
}
