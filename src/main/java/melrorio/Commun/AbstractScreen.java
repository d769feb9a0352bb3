/*
 * Each frame clears to white, then advances and draws the stage that the controller supplies.
 * While this screen is shown, all input goes through one multiplexer. Each resize updates that
 * stage's viewport and announces its camera through the event driver. The controller is asked
 * again on every call, so the stage it returns is the one used.
 */
package melrorio.Commun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

import dressing.events.Event;
import dressing.events.EventDriver;
import melrorio.scenes.SceneEvent;

/**
 * A screen drawing its controller's stage and feeding it the input of its processors.
 */
public abstract class AbstractScreen implements Screen {

	protected final InputMultiplexer inputMultiplexer = new InputMultiplexer();

	public abstract ScreenController<?> getController();

	@Override
	public void show() {
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Stage stage = getController().getStage();
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		Stage stage = getController().getStage();
		// Passing false leaves the camera where it is instead of centring it on the new viewport.
		stage.getViewport().update(width, height, false);
		// This is sent after the viewport update, so listeners read the camera's new size.
		EventDriver.getDriver().deliverEvent(new Event(SceneEvent.STAGE_CAMERA_CHANGED.name(), stage.getCamera()));
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}
