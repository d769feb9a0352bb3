package melrorio.assets;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * The fonts of the views, over libGDX's built-in font; created on first use (they need GL).
 */
public class AssetFont {

	private static final AssetFont instance = new AssetFont();
	private TextFont smallFont;

	public static AssetFont getInstance() {
		return instance;
	}

	public TextFont getSmallFont() {
		// The font is created on first call because it needs a GL context, so the first call must
		// come from the render thread.
		if (smallFont == null)
			smallFont = new TextFont(new BitmapFont());
		return smallFont;
	}
}
