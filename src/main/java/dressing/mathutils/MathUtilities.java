package dressing.mathutils;

import com.badlogic.gdx.math.Vector2;

/**
 * Plane geometry helpers.
 */
public class MathUtilities {

	/** The corners {min, max} of the bounding box of the points. */
	public static Vector2[] getBoundariesPlane(Vector2[] points) {
		// An empty array gives min (+inf, +inf) and max (-inf, -inf).
		Vector2 min = new Vector2(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
		Vector2 max = new Vector2(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
		for (Vector2 p : points) {
			min.set(Math.min(min.x, p.x), Math.min(min.y, p.y));
			max.set(Math.max(max.x, p.x), Math.max(max.y, p.y));
		}
		return new Vector2[] { min, max };
	}

	/** Rounds both coordinates in place to the given number of decimals. */
	public static void round(Vector2 v, int decimals) {
		double f = Math.pow(10, decimals);
		// Half up: 1.2345 with 2 decimals gives 1.23, 1.235 gives 1.24 unless float error lands it
		// below.
		v.set((float) (Math.round(v.x * f) / f), (float) (Math.round(v.y * f) / f));
	}

	/** The angle turning a onto b, counterclockwise positive, in radians in (-pi, pi]. */
	public static float signedAngle(Vector2 a, Vector2 b) {
		// adding 0 turns -0 into 0, so opposite vectors give pi, not -pi
		return (float) Math.atan2(a.crs(b) + 0f, a.dot(b));
	}

	/** The crossing of the lines through the two edges; NaN coordinates when they are parallel. */
	public static Vector2 getIntersectionPoint(Edge e1, Edge e2) {
		Vector2 p = e1.getV0(), d1 = new Vector2(e1.getV1()).sub(p);
		Vector2 q = e2.getV0(), d2 = new Vector2(e2.getV1()).sub(q);
		// Zero when the lines are parallel or either edge has zero length.
		float denom = d1.crs(d2);
		if (denom == 0)
			return new Vector2(Float.NaN, Float.NaN);
		// The lines are unbounded: e1 (0,0)-(2,0) and e2 (1,-1)-(1,1) give t 0.5 and point (1,0),
		// and t may fall outside 0..1.
		float t = new Vector2(q).sub(p).crs(d2) / denom;
		return new Vector2(d1).scl(t).add(p);
	}
}
