/*
 * Drags a GeometryObject2D actor with the left button, unless moves are frozen: each drag event
 * moves it by the pointer's distance from the offset held by the parent processor. Outside the
 * surface screen the actor is first raised and its constraint removed. On the surface screen its
 * position on the walls is drawn after the move.
 */
package melrorio.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import dressing.controller.tools.ToolController;
import dressing.model.ProjectManager;

import melrorio.assets.DrawingHelper;
import melrorio.object3d.GeometryObject2D;
import melrorio.object3d.Object2DEventProcessor;
import melrorio.object3d.Wall;
import melrorio.scenes.Scene;
import melrorio.screens.wall.SurfaceScreen;

public class Geometry2DEventProcessor extends Object2DEventProcessor {
	public Geometry2DEventProcessor(GeometryObject2D object2d) {
		super(object2d);
	}

	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		if(ToolController.getInstance().isFREEZE_MOVE()) {return;}
		//only drag with the primary button
		if (activeButton != Input.Buttons.LEFT) return;
		
		float dx = x - xoffset;
		float dy = y - yoffset;

		if (!(Scene.game.getScreen() instanceof SurfaceScreen)) {
			target.setZIndex(100);
			if (target.getWorldObject().isConstraint()) {
				ProjectManager.getManager().getCurrentScene().removeConstraint(target.getWorldObject());
			}
		}
		Vector2 newPosition = new Vector2(target.getX() + dx, target.getY() + dy);

		// The move applies if the object is moveable, if the W key is held, or if it is a Wall and
		// wall moving is allowed; otherwise the drag still clears the constraint or redraws, but
		// the position stays.
		if (target.getWorldObject().isMoveable() || Gdx.input.isKeyPressed(Input.Keys.W) || (target.getWorldObject() instanceof Wall && ToolController.getInstance().isALLOW_WALL_MOVE())) {
			target.setPosition(newPosition.x, newPosition.y);
		}
		if (Scene.game.getScreen() instanceof SurfaceScreen) {
			DrawingHelper.drawPositionOnWalls(target);
		}
	}

	public GeometryObject2D getTarget() {
		return (GeometryObject2D) super.getTarget();
	}
}
