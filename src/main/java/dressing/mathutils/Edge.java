package dressing.mathutils;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

/**
 * A segment between two vertices; the vertices are kept, not copied, so an edge follows them.
 */
public class Edge {

	private Vector2 v0;
	private Vector2 v1;

	public Edge() {
		this(new Vector2(), new Vector2());
	}

	public Edge(Vector2 v0, Vector2 v1) {
		this.v0 = v0;
		this.v1 = v1;
	}

	public Vector2 getV0() {
		return v0;
	}

	public void setV0(Vector2 v0) {
		this.v0 = v0;
	}

	public Vector2 getV1() {
		return v1;
	}

	public void setV1(Vector2 v1) {
		this.v1 = v1;
	}

	public float getLength() {
		// Reads the current vertices, so it changes as they move.
		return v0.dst(v1);
	}

	public Vector2 getMiddle() {
		return new Vector2(v0).add(v1).scl(0.5f);
	}

	/** The unit normal on the right of the direction v0 to v1. */
	public Vector2 getNormal() {
		// v0 (0,0), v1 (1,0) gives (0,-1); a zero-length edge gives (0,0).
		return new Vector2(v1).sub(v0).nor().rotate90(-1);
	}

	/** Distance from p to the segment. */
	public float distanceTo(Vector2 p) {
		return Intersector.distanceSegmentPoint(v0, v1, p);
	}

	/** True when p is one of the two vertices (within 0.01 units). */
	public boolean hasVertex(Vector2 p) {
		// null gives false.
		return p != null && (p.epsilonEquals(v0, 0.01f) || p.epsilonEquals(v1, 0.01f));
	}

	/** True when p lies on the segment, within the tolerance. */
	public boolean contains(Vector2 p, float tolerance) {
		return distanceTo(p) <= tolerance;
	}
}
