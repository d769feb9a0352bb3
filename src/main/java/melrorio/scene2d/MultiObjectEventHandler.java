/*
 * Moves or deletes a group of selected objects at once as an input processor. touchDown records
 * the stage-space start point and collects the actors of the moveable selected objects, and
 * dragging is enabled only when there are two or more. Each drag shifts all of them by the
 * pointer's travel since the last event, and touchUp ends the drag. On key release the subjects
 * are queried again, and forward delete removes the whole selection.
 */
package melrorio.scene2d;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

import dressing.model.ProjectManager;

import melrorio.Commun.GroupSelection;
import melrorio.Commun.ScreenController;
import melrorio.object3d.Object2D;
import melrorio.object3d.WorldObject;

import java.util.ArrayList;
import java.util.List;

/**Move the selected objects (selection is obtained through GroupSelection)
 *non-moveable objects of the selection are ignored*/
public class MultiObjectEventHandler implements InputProcessor {

	private ScreenController<Object2D> activeController;
	private Vector2 dragStart=new Vector2();
	private List<Object2D> subjects=new ArrayList<Object2D>();
	private boolean active;

	public MultiObjectEventHandler(ScreenController<Object2D> activeController) {
		this.activeController = activeController;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}
	
	public void querySubject() {
		subjects.clear();
		List<WorldObject> selection = GroupSelection.getInstance().getSelection().stream().filter(
		object->{
			return object.isMoveable(); 
		}).toList();
		
		if(!selection.isEmpty()) {
			for(WorldObject object:selection) {
				subjects.add(activeController.getObject(object));
			}
		}
		// With one or no moveable object, active stays false and touchDragged returns false,
		// leaving the event to other processors.
		active=subjects.size()>1;
	}

	@Override
	public boolean keyUp(int keycode) {
		querySubject();
		if(subjects.size()<2) {return false;}
		
		if(keycode==Input.Keys.FORWARD_DEL) { //delete objects
			// The delete takes the full selection, including non-moveable objects, though the
			// two-subject check counts only moveable ones.
			WorldObject[] selection = GroupSelection.getInstance().getSelection().toArray(new WorldObject[0]);
			ProjectManager.getManager().getCurrentScene().removeWorldObject(selection);
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		dragStart.set(activeController.getStage().screenToStageCoordinates(
		new Vector2(screenX,screenY)));
		
		querySubject();
		
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		active=false;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if(!active) {
			return false;
		}
		
		Vector2 currentPosition = activeController.getStage().screenToStageCoordinates(
		new Vector2(screenX,screenY));
		
		// Example: a start of (10,10) and a pointer at (15,12) give a translation of (5,2);
		// dragStart then becomes (15,12), so the next event adds only the new travel.
		Vector2 translation = currentPosition.cpy().sub(dragStart);
		
		for(Object2D subject:subjects) {
			subject.moveBy(translation.x, translation.y);
		}
		dragStart.set(currentPosition);
		
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

}
