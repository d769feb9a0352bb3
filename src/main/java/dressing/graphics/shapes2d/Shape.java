/*
 * Base for 2D plan figures: each subclass computes its outline vertices and draws itself with a
 * caller-supplied libGDX ShapeRenderer.
 */
package dressing.graphics.shapes2d;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * A 2D figure of the plan.
 */
public abstract class Shape {

	public abstract ArrayList<Vector2> calculateVertices();

	public abstract void draw(ShapeRenderer renderer);
}
