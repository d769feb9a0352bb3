/*
 * Turns keyboard and mouse input on the room screen into editing actions. Key presses handle
 * Ctrl+Z and Ctrl+Y through the active screen's change command controller. Key releases handle
 * Shift+R and Shift+P on a lone selected object, display toggles on the shared ActionProcessor,
 * clearing the selection while drawing a room polygon, and a camera reset. Mouse releases become
 * scene events delivered through the EventDriver, and a right click carries its stage location.
 */
package melrorio.screens.room;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import dressing.controller.tools.ToolController;
import dressing.events.Event;
import dressing.events.EventDriver;
import dressing.mathutils.Edge;

import melrorio.Commun.AbstractScreen;
import melrorio.Commun.ActionProcessor;
import melrorio.Commun.GroupSelection;
import melrorio.Commun.ScreenController;
import melrorio.object3d.Object2D;
import melrorio.object3d.WorldObject;
import melrorio.scenes.Scene;
import melrorio.scenes.SceneEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ActionController implements InputProcessor {
    private static final String TAG = ActionController.class.getName();
    private ScreenController<Object2D> controller;
    /**
     * Mirrors GroupSelection only as of the last rebuildSelection call, mapped to this screen's
     * objects.
     */
    ArrayList<Object2D> selection = new ArrayList<>();
    private Object2D selectedActor = null; //The actor linked to last selected Object2D;
    private ArrayList<Vector3> points = new ArrayList<>();

    public static Edge measurement = null;

    public ActionController(ScreenController controller) {
        this.controller = controller;
    }

    /**
     * Clears the list and then adds one entry per selected world object, so its size matches the
     * selection's. The order follows the HashSet's iteration, which is not fixed.
     */
    public void rebuildSelection() {
        selection.clear();
        GroupSelection.getInstance().getSelection().forEach(worldObject -> {
            selection.add(controller.getObject(worldObject));
        });
    }

    @Override
    public boolean keyDown(int keycode) {

        if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) {

        }
        // Either Control key counts. keyDown returns false even after an undo or redo, so the key
        // press is never marked as handled.
        if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT)) {
            if (keycode == Input.Keys.Z) {
                ((AbstractScreen) Scene.game.getScreen()).getController()
                        .getChangeCommandController().undo();

            }
        }
        if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT)) {
            if (keycode == Input.Keys.Y) {
                ((AbstractScreen) Scene.game.getScreen()).getController()
                        .getChangeCommandController().redo();
            }
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // selectedActor is the actor of the one selected object; with none or several selected, or
        // on any lookup failure, it is null so the Shift shortcuts below are skipped.
        try {
            HashSet<WorldObject> selection = GroupSelection.getInstance().getSelection();
            if (selection.size() == 1) {
                selectedActor = RoomController.getInstance().getObject(selection.stream().findFirst().get());

            } else {
                selectedActor = null;
            }
        } catch (Exception e) {
            selectedActor = null;
        }

        // Both Shift keys count. The release is consumed only when R or P matched; any other key
        // falls through to the checks below.
        if (selectedActor != null && (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))) {
            if (keycode == Input.Keys.R) {
                selectedActor.adjustRotation();
                return true;
            } else if (keycode == Input.Keys.P) {
                selectedActor.adjustPosition();
                return true;
            }
        }
        // Only the left Control key's release clears the selection in polygon drawing mode. It is
        // consumed even when the selection was already empty.
        if (keycode == Input.Keys.CONTROL_LEFT && ToolController.getInstance().isDRAW_ROOM_POLYGONE()) {
            if (GroupSelection.getInstance().getSelection() != null) GroupSelection.getInstance().clearSelection();
            return true;
        }
        // Each F key flips one ActionProcessor display flag and consumes the release: F1, F2 and
        // F3 toggle Top, Bottom and Colonne.
        if (keycode == Input.Keys.F1) {
            ActionProcessor.getProcessor().setShowTop(!ActionProcessor.getProcessor().isShowTop());
            return true;
        }

        if (keycode == Input.Keys.F2) {
            ActionProcessor.getProcessor().setShowBottom(!ActionProcessor.getProcessor().isShowBottom());
            return true;
        }
        if (keycode == Input.Keys.F3) {
            ActionProcessor.getProcessor().setShowColonne(!ActionProcessor.getProcessor().isShowColonne());
            return true;
        }
        if (keycode == Input.Keys.F12) {
            ActionProcessor.getProcessor().setShowInnerQuotations(!ActionProcessor.isShowInnerQuotations());
            return true;
        }
        if (keycode == Input.Keys.F11) {
            ActionProcessor.getProcessor().setShowOuterQuotations(!ActionProcessor.isShowOuterQuotations());
            return true;
        }
        // Releasing D turns debug edges off but returns false, so the key is not marked as
        // handled.
        if (keycode == Input.Keys.D) {
            RoomController.getInstance().setDebugEdges(false);
        }
        // setToOrtho(false) sizes the viewport to the current window and centres the camera. No
        // camera-changed event is sent and the key is not consumed.
        if( keycode == Input.Keys.F7) {
            OrthographicCamera camera = (OrthographicCamera) RoomController.getInstance().stage.getCamera();
            camera.zoom = 1.0f;
            camera.setToOrtho(false);
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        // A right button release is consumed and reported as OBJECT_RIGHT_CLICK with a null
        // source. The screen point is converted to stage coordinates, then stored as a Vector3 at
        // z 0.
        if (button == Input.Buttons.RIGHT) {
            HashMap<String, Object> eventData = new HashMap<>();
            Vector2 stageCoords = controller.getStage().screenToStageCoordinates(new Vector2(screenX, screenY));
            eventData.put("location", new Vector3(stageCoords, 0));
            eventData.put("source", null);
            Event sceneEvent = new Event(SceneEvent.OBJECT_RIGHT_CLICK.name(), eventData);
            EventDriver.getDriver().deliverEvent(sceneEvent);
            return true;
        }

        // Any other button's release sends VOID_CLICK with an empty string payload and returns
        // false.
        Event sceneEvent = new Event(SceneEvent.VOID_CLICK.name(), "");
        EventDriver.getDriver().deliverEvent(sceneEvent);

        return false;
    }

    Vector2 temporaryVertex;
    ArrayList<Vector2> vertices;


    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        return false;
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
