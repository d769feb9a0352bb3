/*
 * Shows one wall's elevation. The controller's stage draws the face and objects. An overlay stage
 * in screen pixels, sharing the same batch, holds the single OnSurfacePositioner, and it receives
 * input before the wall stage. Static listeners switch screens: SIDE_PROJECTION builds a new
 * screen, with its own SpriteBatch, for the first selected wall, and LAYOUT_BTN_PRESSED returns to
 * the stored plan screen. Hiding disposes the screen, so a new one is built each time the
 * elevation is asked for.
 */
package melrorio.screens.wall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import dressing.events.EventDriver;

import melrorio.Commun.AbstractScreen;
import melrorio.Commun.GroupSelection;
import melrorio.object3d.Wall;
import melrorio.scenes.Scene;
import melrorio.scenes.SceneEvent;

/**
 * Shows a wall's surface, with the overlay that measures and places the selected object on it.
 */
public class SurfaceScreen extends AbstractScreen {

	private static Screen planScreen;
	private final SurfaceController controller;
	private final Stage overlay;

	public SurfaceScreen(SurfaceController controller) {
		this.controller = controller;
		overlay = new Stage(new ScreenViewport(), controller.getStage().getBatch());
		// The positioner is shared, so it is pointed at this controller before it joins the
		// overlay.
		OnSurfacePositioner.getPositioner().setController(controller);
		overlay.addActor(OnSurfacePositioner.getPositioner());
		inputMultiplexer.addProcessor(overlay);
		inputMultiplexer.addProcessor(controller.getStage());
	}

	/** Shows the selected wall on SIDE_PROJECTION and the plan on LAYOUT_BTN_PRESSED. */
	public static void registerListeners() {
		// Posted so the stage, batch and screen change happen on the libGDX thread.
		EventDriver.getDriver().addListener(SceneEvent.SIDE_PROJECTION.name(), e -> Gdx.app.postRunnable(() -> {
			if (GroupSelection.getInstance().getFirstElement() instanceof Wall wall)
				Scene.game.setScreen(new SurfaceScreen(new SurfaceController(wall, new SpriteBatch())));
		}));
		EventDriver.getDriver().addListener(SceneEvent.LAYOUT_BTN_PRESSED.name(), e -> Gdx.app.postRunnable(() -> {
			if (planScreen != null)
				Scene.game.setScreen(planScreen);
		}));
	}

	@Override
	public SurfaceController getController() {
		return controller;
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Centring the camera puts the overlay's origin at the window's bottom-left corner.
		overlay.getViewport().update(width, height, true);
		// Restarts the positioner after each resize, since the overlay's size has changed.
		OnSurfacePositioner.getPositioner().begin();
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// The overlay draws after the wall stage, so it appears on top.
		overlay.act(delta);
		overlay.draw();
	}

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		overlay.dispose();
		controller.getStage().dispose();
		// The batch was made for this screen when the listener built it, and both stages use it,
		// so it goes last.
		controller.getStage().getBatch().dispose();
	}

	public static Screen getPlanScreen() {
		return planScreen;
	}

	public static void setPlanScreen(Screen screen) {
		planScreen = screen;
	}
}
