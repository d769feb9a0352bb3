/*
 * Moves and zooms an orthographic camera from the keyboard and the mouse wheel. Holding Z, Q, S or
 * D pans up, left, down or right through a self-reposting step. The wheel scales the zoom and
 * pulls the view toward the last mouse position. Each change updates the camera and delivers
 * STAGE_CAMERA_CHANGED with the camera as payload.
 */
package melrorio.screens.room;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import dressing.events.Event;
import dressing.events.EventDriver;

import melrorio.scenes.SceneEvent;

public class CameraController implements InputProcessor {

    private final OrthographicCamera camera;
    private Vector3 mousePosition;


    public CameraController(OrthographicCamera camera) {
        this.camera = camera;
    }

    private int pressedKey = -1;
    private boolean stepPosted;

    private boolean pan() {
        if (pressedKey >= 0 && Gdx.input.isKeyPressed(pressedKey)) {
            // The step is one hundredth of the world distance between screen x 0 and x
            // viewportWidth. If that span is 1600 world units, each frame moves the camera 16, so
            // panning keeps the same on-screen pace at any zoom.
            Vector3 right = camera.unproject(new Vector3(camera.viewportWidth, 0, 0));
            Vector3 left = camera.unproject(new Vector3());
            float scrollSpeed = right.sub(left).len() / 100f;
            if (pressedKey == Input.Keys.Z) {
                camera.position.add(0, scrollSpeed, 0);
            } else if (pressedKey == Input.Keys.Q) {
                camera.position.add(-scrollSpeed, 0, 0);
            } else if (pressedKey == Input.Keys.S) {
                camera.position.add(0, -scrollSpeed, 0);
            } else if (pressedKey == Input.Keys.D) {
                camera.position.add(scrollSpeed, 0, 0);
            } else {
                return false;
            }
            camera.update();
            // Posting this method again on the next frame keeps panning while the key is held. The
            // chain stops once isKeyPressed fails or keyUp resets pressedKey to -1. Only one step is
            // posted at a time, so a key pressed while another pans does not start a second chain.
            EventDriver.getDriver().deliverEvent(new Event(SceneEvent.STAGE_CAMERA_CHANGED.name(), camera));
            // keep panning while the key stays held down
            if (!stepPosted) {
                stepPosted = true;
                Gdx.app.postRunnable(() -> {
                    stepPosted = false;
                    pan();
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        pressedKey = keycode;
        // Any other key makes pan() return false, so the key is not consumed.
        return pan();
    }

    /**
     * Releasing any key, not only the panning one, clears pressedKey and so stops the chain.
     */
    @Override
    public boolean keyUp(int keycode) {
        pressedKey = -1;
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
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // Stored in world coordinates for scrolled. It is not refreshed when zooming or panning
        // changes what lies under the pointer.
        mousePosition = camera.unproject(new Vector3(screenX, screenY, 0));
        return false;
    }


    @Override
    public boolean scrolled(int amount) {
        // With Left Shift held, the wheel leaves the camera alone and the scroll is not consumed.
        if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
            return false;
        }
        // One notch scales the zoom by 1.1 or 0.9: from 1, amount 1 gives 1.1 and amount -1 gives
        // 0.9, while amount 0 keeps it. The result is then clamped to the range 0.1 to 100.
        camera.zoom *= 1 + 0.1f * Math.signum(amount);
        camera.zoom = Math.min(Math.max(0.1f, camera.zoom), 100);

        // The camera moves a tenth of the way toward the last mouse world point: with the camera
        // at (0,0) and the mouse at (200,100), it ends at (20,10). Before any mouse move, only the
        // zoom changes.
        if (mousePosition != null) {
            Vector3 translation = mousePosition.cpy().sub(camera.position);
            translation.scl(0.1f, 0.1f, 0);
            camera.position.add(translation);
        }

        camera.update();
        EventDriver.getDriver().deliverEvent(new Event(SceneEvent.STAGE_CAMERA_CHANGED.name(), camera));
        return true;
    }
}
