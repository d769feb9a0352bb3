package melrorio.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Matrix4;

/**
 * A bitmap font drawn at any height and rotation; the text's top left sits at (x, y) and it turns
 * about (x + originX, y + originY).
 */
public class TextFont {

	private final BitmapFont font;
	private final Matrix4 transform = new Matrix4();

	public TextFont(BitmapFont font) {
		this.font = font;
		// Fractional positions stop scaled text from snapping to whole stage units.
		font.setUseIntegerPositions(false);
	}

	/** Draws the text with its capitals the given height tall. */
	public void drawTransformed(Batch batch, String text, float x, float y, float height, float rotation,
			float originX, float originY, Color color) {
		// For example, a cap height of 10 and a wanted height of 0.05 give scale 0.005.
		draw(batch, text, x, y, height / font.getCapHeight(), rotation, originX, originY, color);
	}

	/** Draws the text at the font's own size. */
	public void drawUnscaled(Batch batch, String text, float x, float y, float rotation, float originX,
			float originY, Color color) {
		draw(batch, text, x, y, 1, rotation, originX, originY, color);
	}

	private void draw(Batch batch, String text, float x, float y, float scale, float rotation, float originX,
			float originY, Color color) {
		// a ShapeRenderer used between the batch's begin and end leaves its own program bound
		batch.getShader().bind();
		Matrix4 previous = batch.getTransformMatrix().cpy();
		// Read right to left: scale the glyphs drawn at 0,0, move the pivot to the origin, rotate
		// about z in degrees, then move to (x, y) plus the origin.
		transform.set(previous).translate(x + originX, y + originY, 0).rotate(0, 0, 1, rotation)
				.translate(-originX, -originY, 0).scale(scale, scale, 1);
		batch.setTransformMatrix(transform);
		// The colour is set on every call so one call's colour does not carry into the next.
		font.setColor(color);
		font.draw(batch, text, 0, 0);
		// The caller's transform is restored; setTransformMatrix flushes what the batch holds.
		batch.setTransformMatrix(previous);
	}

	public BitmapFont getFont() {
		return font;
	}
}
