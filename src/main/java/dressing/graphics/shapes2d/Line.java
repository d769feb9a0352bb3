/*
 * An infinite 2D line stored as an origin point and a unit direction. It gives a perpendicular
 * normal, finds where it crosses another line by solving a 2x2 linear system built from both
 * normals, and draws itself with a libGDX ShapeRenderer.
 */
package dressing.graphics.shapes2d;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import org.joml.Matrix2f;
import org.joml.Vector2f;

public class Line extends Shape
{

	private final Vector2 origin;

	private final Vector2 dir;

	public Line(Vector2 origin, Vector2 dir)
	{
		this.origin = new Vector2(origin);
		// The direction is normalized on a copy, so the caller's vector is untouched and getNormal
		// returns a unit vector.
		this.dir = new Vector2(dir).nor();
	}

	public Vector2 getDir()
	{
		return dir;
	}

	public Vector2 getOrigin()
	{
		return origin;
	}

	public Vector2 getNormal()
	{
		// Rotates a copy 90 degrees counterclockwise, so the stored direction is never changed.
		return dir.cpy().rotate(90);
	}

	public boolean intersect(Line other, Vector2 out)
	{
		final Vector2 normal = this.getNormal();
		final Vector2 normalOther = other.getNormal();

		final Vector2f o0 = new Vector2f(this.origin.x, this.origin.y);
		final Vector2f o1 = new Vector2f(other.getOrigin().x, other.getOrigin().y);
		final Vector2f n0 = new Vector2f(normal.x, normal.y);
		final Vector2f n1 = new Vector2f(normalOther.x, normalOther.y);

		// Solve n0·p = n0·o0 and n1·p = n1·o1 for the intersection point p
		final Vector2f B = new Vector2f(o0.dot(n0), o1.dot(n1));
		// JOML takes its arguments column by column, so the rows of A are n0 and n1.
		final Matrix2f A = new Matrix2f(n0.x, n1.x, n0.y, n1.y);
		// A near-zero determinant means the lines are parallel or identical. In that case out is
		// left unchanged and the method returns false. Example: origin (0,0) with dir (1,0), and
		// origin (2,-1) with dir (0,1), gives B=(0,-2) and det 1, so out=(2,0).
		if (Math.abs(A.determinant()) < 1e-4f) { return false; }

		A.invert();
		A.transform(B);
		out.set(B.x, B.y);
		return true;
	}

	@Override
	public ArrayList<Vector2> calculateVertices()
	{
		return null;
	}

	@Override
	public void draw(ShapeRenderer renderer)
	{
		renderer.begin(ShapeRenderer.ShapeType.Line);
		// Draws only 1000 units forward from the origin, so on screen the line appears as a
		// one-sided ray.
		renderer.line(origin, origin.cpy().add(dir.cpy().scl(1000)));
		renderer.end();
	}

}
