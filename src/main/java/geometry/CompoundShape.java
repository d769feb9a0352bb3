package geometry;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import dressing.graphics.shapes2d.Shape;
import dressing.mathutils.MathUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Shapes sharing one local frame: the stage transform maps it to stage coordinates, the world
 * transform to world metres.
 */
public class CompoundShape {

	private final List<Shape> nodes = new ArrayList<>();
	private Matrix4 stageTransform = new Matrix4();
	private Matrix4 worldTransform = new Matrix4();

	public CompoundShape(Polygon polygon) {
		nodes.add(polygon);
	}

	public List<Shape> getNodes() {
		return nodes;
	}

	/**
	 * Moves the vertices so the centre of their bounds is the origin, and folds that move into the
	 * stage transform.
	 */
	public void normalize() {
		List<Vector2> all = new ArrayList<>();
		for (Shape node : nodes)
			all.addAll(node.calculateVertices());
		// With no vertices there is nothing to centre, and the transform is left unchanged.
		if (all.isEmpty())
			return;
		Vector2[] bounds = MathUtilities.getBoundariesPlane(all.toArray(new Vector2[0]));
		// The centre of the bounding box. For example, bounds (0,0) to (4,2) give (2,1), and the
		// vertices then span (-2,-1) to (2,1).
		Vector2 centre = bounds[0].add(bounds[1]).scl(0.5f);
		// This moves the nodes' own vertices wherever a node returns its live list, as Polygon
		// does.
		for (Vector2 vertex : all)
			vertex.sub(centre);
		// translate multiplies on the right, so the shift is undone before the existing transform
		// applies, and stage positions stay where they were.
		stageTransform.translate(centre.x, centre.y, 0);
	}

	public Matrix4 getStageTransform() {
		return stageTransform;
	}

	public void setStageTransform(Matrix4 stageTransform) {
		this.stageTransform = stageTransform;
	}

	/** Maps local vertex coordinates to world metres. */
	public Matrix4 getWorldTransform() {
		return worldTransform;
	}

	public void setWorldTransform(Matrix4 worldTransform) {
		this.worldTransform = worldTransform;
	}
}
