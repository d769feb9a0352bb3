/*
 * Builds one skin lazily on the first getSkin call and returns the same skin afterwards. Every
 * style takes its backgrounds from a 1×1 white texture tinted per use. The window, text field,
 * text button and label styles all share the small font, each registered under the name default.
 */
package melrorio.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;

/**
 * The skin of the views' widgets, built in code on first use (it needs GL); its "white" region is a
 * white pixel.
 */
public class AssetsTextures {

	private static final AssetsTextures instance = new AssetsTextures();
	private Skin skin;

	public static AssetsTextures getInstance() {
		return instance;
	}

	public Skin getSkin() {
		if (skin == null) {
			skin = new Skin();
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			skin.add("white", new Texture(pixmap));
			// The texture holds its own copy of the pixels, so the pixmap can be freed once the
			// texture exists.
			pixmap.dispose();
			BitmapFont font = AssetFont.getInstance().getSmallFont().getFont();
			skin.add("default", font);
			skin.add("default", new WindowStyle(font, Color.BLACK, skin.newDrawable("white", Color.LIGHT_GRAY)));
			skin.add("default", new TextFieldStyle(font, Color.BLACK, skin.newDrawable("white", Color.BLACK),
					skin.newDrawable("white", Color.SKY), skin.newDrawable("white", Color.WHITE)));
			// The checked drawable is null, so a checked button shows its up look.
			skin.add("default", new TextButtonStyle(skin.newDrawable("white", Color.GRAY),
					skin.newDrawable("white", Color.DARK_GRAY), null, font));
			skin.add("default", new LabelStyle(font, Color.BLACK));
		}
		return skin;
	}
}
