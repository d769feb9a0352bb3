/*
 * Maps a form's border into the world through the border's world transform. The bounds span every
 * mapped vertex from its own level up to that level plus the height, and the plan outlines are the
 * mapped vertices with z dropped. Moves and turns change only the world transform, never the
 * vertices, so every reader maps them again.
 */
package melrorio.object3d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import dressing.graphics.shapes2d.Shape;
import geometry.CompoundObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawn form raised to a height: its outline is the border of its geometry.
 */
public class GeometryObject extends WorldObject {

	private final CompoundObject geometry;
	private final float height;

	/** @param height in metres */
	public GeometryObject(CompoundObject geometry, float height) {
		this.geometry = geometry;
		this.height = height;
	}

	public CompoundObject getGeometry() {
		return geometry;
	}

	public float getHeight() {
		return height;
	}

	@Override
	public BoundingBox getBounds(BoundingBox out) {
		out.inf();
		for (Vector3[] outline : worldOutlines())
			for (Vector3 p : outline) {
				out.ext(p);
				// Each vertex extends the box twice, at its level and at the object's height above
				// it, so the box covers the raised form.
				out.ext(p.x, p.y, p.z + height);
			}
		return out;
	}

	@Override
	public void translate(float x, float y, float z) {
		// trn adds to the translation part only, so the move happens in world space whatever
		// rotation the transform already holds.
		geometry.getBorder().getWorldTransform().trn(x, y, z);
	}

	@Override
	public void rotate(float degrees, Vector3 pivot) {
		Matrix4 transform = geometry.getBorder().getWorldTransform();
		// Multiplying on the left applies the turn after the existing mapping, about the world
		// pivot: 90° about (1, 0, 0) takes a vertex at world (2, 0) to (1, 1).
		transform.set(new Matrix4().setToTranslation(pivot).rotate(Vector3.Z, degrees)
				.translate(-pivot.x, -pivot.y, -pivot.z).mul(transform));
	}

	@Override
	public List<Vector2[]> getPlanOutlines() {
		List<Vector2[]> outlines = new ArrayList<>();
		for (Vector3[] world : worldOutlines()) {
			Vector2[] outline = new Vector2[world.length];
			for (int i = 0; i < outline.length; i++)
				outline[i] = new Vector2(world[i].x, world[i].y);
			outlines.add(outline);
		}
		return outlines;
	}

	/** The border's nodes mapped to the world, one array of vertices a node. */
	private List<Vector3[]> worldOutlines() {
		List<Vector3[]> outlines = new ArrayList<>();
		Matrix4 transform = geometry.getBorder().getWorldTransform();
		for (Shape node : geometry.getBorder().getNodes()) {
			List<Vector2> vertices = node.calculateVertices();
			Vector3[] outline = new Vector3[vertices.size()];
			for (int i = 0; i < outline.length; i++)
				outline[i] = new Vector3(vertices.get(i), 0).mul(transform);
			outlines.add(outline);
		}
		return outlines;
	}
}
