package melrorio.screens.wall;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.collision.BoundingBox;

import melrorio.object3d.Wall;

/**
 * The face of a wall along its longest side, in stage units (1 unit = 0.1 mm): x runs along the side
 * from its start, y is the height above the wall's base.
 */
public class Surface {

	/**
	 * Stage units per metre, so 1 unit is 0.1 mm.
	 */
	private final float scale = 10000;
	private final float length;
	private final float height;
	private final Matrix4 surfaceToWorld = new Matrix4();

	public Surface(Wall wall) {
		// Keeps the longest side over all outlines. The index wraps to close each outline, and on
		// equal lengths the first side found wins. Needs at least one vertex; otherwise start
		// stays null.
		Vector2 start = null, end = null;
		for (Vector2[] outline : wall.getPlanOutlines()) {
			for (int i = 0; i < outline.length; i++) {
				Vector2 a = outline[i], b = outline[(i + 1) % outline.length];
				if (start == null || a.dst(b) > start.dst(end)) {
					start = a;
					end = b;
				}
			}
		}
		float z = wall.getBounds(new BoundingBox()).min.z;
		Vector2 dir = end.cpy().sub(start).nor();
		// A 3 m side gives length 30000. Surface point (10000, 5000) maps to world (start.x +
		// dir.x, start.y + dir.y, z + 0.5).
		length = start.dst(end) * scale;
		height = wall.getHeight() * scale;
		// columns: x along the side, y up, z = x cross y; then the side's start at the wall's base
		float[] m = surfaceToWorld.val;
		m[Matrix4.M00] = dir.x / scale;
		m[Matrix4.M10] = dir.y / scale;
		m[Matrix4.M21] = 1 / scale;
		// The identity has 1 here and in M22, so both must be cleared.
		m[Matrix4.M11] = 0;
		m[Matrix4.M02] = dir.y / scale;
		m[Matrix4.M12] = -dir.x / scale;
		m[Matrix4.M22] = 0;
		m[Matrix4.M03] = start.x;
		m[Matrix4.M13] = start.y;
		m[Matrix4.M23] = z;
	}

	public float getLength() {
		return length;
	}

	public float getHeight() {
		return height;
	}

	/** Stage units per world metre. */
	public float getScale() {
		return scale;
	}

	/** Maps surface stage coordinates to world metres. */
	public Matrix4 getSurfaceToWorldTransform() {
		return surfaceToWorld;
	}
}
