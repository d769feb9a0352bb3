/*
 * Runs the libGDX plan window on its own thread and the SWT host on the main thread. A latch holds
 * main until the game's create has built the plan screen and registered its listeners. Only then
 * is the project loaded or created, UPDATE_DATAMODEL announced, and the menus built, whose actions
 * send scene events. When the host loop returns, libGDX is asked to exit and the JVM stops. If the
 * plan window closes first, the host shell is disposed on the SWT thread.
 */
package supercad.eclipse;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.gardaria.supercad.services.IProjectService;

import dressing.events.Event;
import dressing.events.EventDriver;
import dressing.handlers.CreateMoldHandler;
import dressing.handlers.DynamicPreferencesDialogHandler;
import dressing.handlers.ExportArticleshandler;
import dressing.model.ProjectManager;
import dressing.model.SuperCadProject;

import melrorio.scenes.Scene;
import melrorio.scenes.SceneEvent;
import melrorio.scenes.SceneManager;
import melrorio.screens.room.RoomScreen;
import melrorio.screens.wall.SurfaceScreen;

import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

import supercad.eclipse.service.OSGIUtilities;
import supercad.host.Host;

/**
 * Starts the program: the plan window (libGDX, on its own thread) and the main window with its menu
 * (SWT, on this thread). The first argument, if any, is a project folder to open.
 */
public class Application {

	/**
	 * Counted down once, at the end of PlanGame.create.
	 */
	private static final CountDownLatch gameReady = new CountDownLatch(1);

	public static void main(String[] args) throws Exception {
		Host host = new Host("SuperCad");
		Display display = Display.getDefault();
		Thread gdx = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setTitle("SuperCad - Plan");
			config.setWindowedMode(1024, 768);
			// The Lwjgl3Application constructor runs the game loop and returns only after the
			// window closes.
			new Lwjgl3Application(new PlanGame(), config);
			// asyncExec runs the dispose on the SWT thread, which owns the shell.
			display.asyncExec(() -> host.getShell().dispose());
		}, "libGDX");
		gdx.start();

		host.startComponents();
		OSGIUtilities.getInstance().setContext(host.getContext());
		IProjectService projectService = host.getContext().get(IProjectService.class);
		// Waits so the plan's listeners exist before UPDATE_DATAMODEL and the menu events can be
		// delivered.
		gameReady.await();
		SuperCadProject project = null;
		if (args.length > 0) {
			// An import that yields nothing leaves project null, and a new project is made below.
			project = projectService.importProject(Path.of(args[0]).toAbsolutePath().toUri()).orElse(null);
			if (project != null)
				projectService.hydrateProject(project);
		}
		if (project == null)
			project = SuperCadProject.newProject("Projet");
		ProjectManager.getManager().setCurrentProject(project);
		host.getShell().setText("SuperCad - " + project.getName());
		EventDriver.getDriver().deliverEvent(new Event(SceneEvent.UPDATE_DATAMODEL.name(), project));

		Menu file = host.addMenu("Fichier");
		host.addHandler(file, "Enregistrer", ExportArticleshandler.class);
		host.addHandler(file, "Pr\u00e9f\u00e9rences", DynamicPreferencesDialogHandler.class);
		Menu drawing = host.addMenu("Dessin");
		host.addAction(drawing, "Dessiner une forme", () -> announce(SceneEvent.INVOKE_POLY_DRAWER));
		host.addAction(drawing, "Modifier la forme", () -> announce(SceneEvent.EDIT_OBJECT));
		host.addHandler(drawing, "Cr\u00e9er un moule", CreateMoldHandler.class);
		Menu view = host.addMenu("Vue");
		host.addAction(view, "Plan", () -> announce(SceneEvent.LAYOUT_BTN_PRESSED));
		host.addAction(view, "\u00c9l\u00e9vation du mur", () -> announce(SceneEvent.SIDE_PROJECTION));

		host.run();
		Gdx.app.exit();
		// Ends the JVM even if the libGDX thread has not finished.
		System.exit(0);
	}

	private static void announce(SceneEvent event) {
		EventDriver.getDriver().deliverEvent(new Event(event.name(), null));
	}

	/** Sets the scene manager and the game, then shows the plan. */
	static class PlanGame extends Game {
		@Override
		public void create() {
			SceneManager.instance = new SceneManager();
			Scene.game = this;
			RoomScreen plan = new RoomScreen();
			SurfaceScreen.setPlanScreen(plan);
			SurfaceScreen.registerListeners();
			setScreen(plan);
			gameReady.countDown();
		}

		private long nextFrame;

		/**
		 * Holds 60 frames a second: this libGDX has no foreground frame rate setting, and without vsync
		 * (as under Xvfb) the plan would render, and pan, as fast as it can.
		 */
		@Override
		public void render() {
			super.render();
			// The deadline moves 1/60 s (16,666,666 ns) per frame but never falls behind now, so
			// one slow frame does not leave a run of frames with no sleep. If a frame took 5 ms,
			// the thread sleeps about 11.7 ms.
			nextFrame = Math.max(nextFrame + 1_000_000_000L / 60, System.nanoTime());
			long wait = nextFrame - System.nanoTime();
			if (wait > 0)
				try {
					// Thread.sleep takes milliseconds plus the leftover nanoseconds.
					Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
				} catch (InterruptedException e) {
					// Restores the interrupt flag that sleep cleared.
					Thread.currentThread().interrupt();
				}
		}
	}
}
