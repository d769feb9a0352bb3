/*
 * Switches the libGDX system cursor through one shared instance made when the class loads. Each
 * call goes through Gdx.graphics, so it needs the libGDX application to be running.
 */
package melrorio.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;

/**
 * The mouse cursors of the views.
 */
public class CursorProvider {

	private static final CursorProvider instance = new CursorProvider();

	public static CursorProvider getInstance() {
		return instance;
	}

	public void setDefault() {
		Gdx.graphics.setSystemCursor(SystemCursor.Arrow);
	}

	public void useHand() {
		Gdx.graphics.setSystemCursor(SystemCursor.Hand);
	}

	/** The crosshair, for drawing. */
	public void usePencil() {
		Gdx.graphics.setSystemCursor(SystemCursor.Crosshair);
	}
}
