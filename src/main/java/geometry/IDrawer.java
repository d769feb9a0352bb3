package geometry;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * A tool that draws a shape of type T, or edits an existing one, vertex by vertex.
 */
public interface IDrawer<T> {

	/** Starts a new shape. */
	void begin(boolean closed);

	/** Edits the given shape in place. */
	void edit(T shape);

	/** The shape drawn so far, or null when it has too few vertices. */
	T end();

	void clear();

	/**
	 * Draws the shape in progress with the given projection matrix.
	 */
	void draw(Matrix4 projection);

	ArrayList<Vector2> getVertices();
}
