package melrorio.object3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import melrorio.Commun.AbstractScreen;
import melrorio.Commun.GroupSelection;
import melrorio.scenes.Scene;

/**
 * Selects its target on touch down (Ctrl or Shift adds it to the selection) and makes the move of a
 * drag undoable when the touch ends.
 */
public class Object2DEventProcessor extends InputListener {

	/**
	 * The object whose actor this listener moves and selects.
	 */
	protected Object2D target;
	protected int activeButton;
	/**
	 * Point of the touch in the target's own coordinates, as scene2d passes it to touchDown.
	 */
	protected float xoffset, yoffset;
	/**
	 * Target position when the touch began; touchUp compares the end position against it.
	 */
	private float startX, startY;

	public Object2DEventProcessor(Object2D target) {
		this.target = target;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		activeButton = button;
		xoffset = x;
		yoffset = y;
		startX = target.getX();
		startY = target.getY();
		// Ctrl or Shift adds the object. A plain click on an object already selected keeps the
		// selection as it is; otherwise the object alone is selected.
		GroupSelection selection = GroupSelection.getInstance();
		WorldObject object = target.getWorldObject();
		if (Gdx.input.isKeyPressed(Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Keys.CONTROL_RIGHT)
				|| Gdx.input.isKeyPressed(Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Keys.SHIFT_RIGHT))
			selection.add(object);
		else if (!selection.getSelection().contains(object))
			selection.select(object);
		// the stage reports the touch up of a button with touch focus handled, so a left click does not
		// reach the controller that clears the selection; the right button takes none, so its touch up
		// goes on to the controller that announces OBJECT_RIGHT_CLICK
		return button != Buttons.RIGHT;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// scene2d calls touchUp only after a touchDown that returned true, so never for the right
		// button. The positions are captured so later touches cannot change what this entry
		// restores.
		final Object2D actor = target;
		final float x0 = startX, y0 = startY, x1 = actor.getX(), y1 = actor.getY();
		// Exact comparison: a click without a drag adds no entry. The first action puts the actor
		// back where the touch began, the second where it ended.
		if (x0 != x1 || y0 != y1)
			((AbstractScreen) Scene.game.getScreen()).getController().getChangeCommandController()
					.push(() -> actor.setPosition(x0, y0), () -> actor.setPosition(x1, y1));
	}

	public Object2D getTarget() {
		return target;
	}
}
