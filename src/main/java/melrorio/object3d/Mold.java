package melrorio.object3d;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.gardaria.supercad.model.Mould;

import melrorio.shaders.PbrMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A moulding: the outline of a mould swept along a path. The path keeps its own units (the plan's)
 * with the transform that takes it to the world; a path whose last point comes back on the first is
 * closed. Mould points give x, the offset to the left of the path, and y, the height above z (m).
 */
public class Mold extends WorldObject {

	private Mould mould;
	private List<Vector2> path = new ArrayList<>();
	private Matrix4 pathTransform = new Matrix4();
	private PbrMaterial material;
	private float z;
	private boolean sharp;

	private transient boolean closed;
	/** The mesh: x, y, z of each vertex, x, y, z of its normal, three vertex indices per triangle. */
	private transient FloatArray vertices;
	private transient FloatArray normals;
	private transient IntArray indices;

	public Mold(Mould mould, List<Vector2> path) {
		// The points are copied, so later changes to the caller's list or vectors do not reach the
		// path.
		this.mould = mould;
		for (Vector2 point : path)
			this.path.add(point.cpy());
	}

	/**
	 * Sweeps the mould along the path: one section per path point, mitred at inner points, sides of
	 * one normal per face when sharp, of normals averaged at shared vertices when smooth, and flat
	 * caps at the ends of an open path.
	 */
	public void create() {
		List<Vector3> points = worldPath();
		Vector2[] mitres = mitres(points);
		List<Vector2> profile = new ArrayList<>(mould.getPoints());
		float[] flat = new float[profile.size() * 2];
		// Shoelace sum: twice the signed area, negative when the profile runs clockwise.
		float area = 0;
		for (int j = 0; j < profile.size(); j++) {
			Vector2 p = profile.get(j), q = profile.get((j + 1) % profile.size());
			area += p.x * q.y - q.x * p.y;
		}
		// counterclockwise, so the faces below look outwards
		if (area < 0)
			Collections.reverse(profile);
		int n = points.size(), k = profile.size();
		// The flat profile is filled after any reversal, so cap triangle indices match section
		// indices.
		for (int j = 0; j < k; j++) {
			flat[2 * j] = profile.get(j).x;
			flat[2 * j + 1] = profile.get(j).y;
		}
		Vector3[][] sections = new Vector3[n][k];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < k; j++) {
				Vector2 p = profile.get(j);
				Vector3 origin = points.get(i);
				// The mitre is scaled by the mould's offset, and the height is z plus the mould's
				// y. For example, origin (1,0,0), mitre (0,1), point (0.02,0.05) and z 0.9 give
				// (1,0.02,0.95).
				sections[i][j] = new Vector3(origin.x + mitres[i].x * p.x, origin.y + mitres[i].y * p.x, origin.z + z + p.y);
			}
		}
		vertices = new FloatArray();
		normals = new FloatArray();
		indices = new IntArray();
		// Smooth meshes share one vertex per section point, in the order s * k + j used below,
		// with normals starting at zero so faces can add into them.
		if (!sharp)
			for (Vector3[] section : sections)
				for (Vector3 point : section)
					vertex(point, Vector3.Zero);
		// A closed path has n segments, the last joining section n-1 back to section 0.
		for (int s = 0; s < (closed ? n : n - 1); s++) {
			int t = (s + 1) % n;
			for (int j = 0; j < k; j++) {
				int l = (j + 1) % k;
				Vector3 a = sections[s][j], b = sections[s][l], c = sections[t][l], d = sections[t][j];
				// The cross product of the diagonals gives a normal even when the quad is not
				// planar.
				Vector3 normal = c.cpy().sub(a).crs(d.cpy().sub(b)).nor();
				if (sharp) {
					// Sharp faces get four vertices of their own, so neighbouring faces do not
					// share normals.
					quad(vertex(a, normal), vertex(b, normal), vertex(c, normal), vertex(d, normal));
				} else {
					int[] quad = { s * k + j, s * k + l, t * k + l, t * k + j };
					for (int v : quad) {
						// Each face adds its unit normal to its four corners, so adjacent faces
						// weigh equally.
						normals.incr(3 * v, normal.x);
						normals.incr(3 * v + 1, normal.y);
						normals.incr(3 * v + 2, normal.z);
					}
					quad(quad[0], quad[1], quad[2], quad[3]);
				}
			}
		}
		if (!sharp) {
			Vector3 normal = new Vector3();
			for (int v = 0; v < normals.size; v += 3) {
				// A zero sum stays zero after nor().
				normal.set(normals.items[v], normals.items[v + 1], normals.items[v + 2]).nor();
				normals.items[v] = normal.x;
				normals.items[v + 1] = normal.y;
				normals.items[v + 2] = normal.z;
			}
		}
		if (!closed) {
			// An open path needs at least two distinct points for the cap directions below.
			short[] triangles = new EarClippingTriangulator().computeTriangles(flat).toArray();
			// The start cap faces back along the first segment and the end cap forward along the
			// last.
			cap(sections[0], triangles, new Vector3(points.get(0)).sub(points.get(1)));
			cap(sections[n - 1], triangles, new Vector3(points.get(n - 1)).sub(points.get(n - 2)));
		}
	}

	/** The path in world coordinates, without repeated points; sets whether it is closed. */
	private List<Vector3> worldPath() {
		List<Vector3> points = new ArrayList<>();
		for (Vector2 point : path) {
			Vector3 world = new Vector3(point, 0).mul(pathTransform);
			// Points within 1e-6 of the previous one are dropped, since a zero-length segment has
			// no normal.
			if (points.isEmpty() || !world.epsilonEquals(points.get(points.size() - 1), 1e-6f))
				points.add(world);
		}
		// A closed path needs at least four points including the repeated end, that is, a
		// triangle. The duplicate end is then removed.
		closed = points.size() > 3 && points.get(0).epsilonEquals(points.get(points.size() - 1), 1e-6f);
		if (closed)
			points.remove(points.size() - 1);
		return points;
	}

	/**
	 * For each path point, the plan move of a section point per metre of mould offset: the left
	 * normal at the ends, the mitre (the normals' bisector, lengthened) at inner points.
	 */
	private Vector2[] mitres(List<Vector3> points) {
		int n = points.size();
		Vector2[] mitres = new Vector2[n];
		for (int i = 0; i < n; i++) {
			Vector2 in = i > 0 || closed ? leftNormal(points.get((i + n - 1) % n), points.get(i)) : null;
			Vector2 out = i < n - 1 || closed ? leftNormal(points.get(i), points.get((i + 1) % n)) : null;
			if (in == null || out == null) {
				mitres[i] = in == null ? out : in;
			} else {
				Vector2 mitre = in.cpy().add(out).nor();
				// The mitre is lengthened by 1 / cos(half the turn), keeping each offset at its
				// distance from both segments. For example, normals (0,1) and (-1,0) give (-1,1).
				// A full reversal makes in + out zero and the mitre non-finite.
				mitres[i] = mitre.scl(1 / mitre.dot(in));
			}
		}
		return mitres;
	}

	private static Vector2 leftNormal(Vector3 from, Vector3 to) {
		// rotate90(1) turns counterclockwise, so the normal points left of travel.
		return new Vector2(to.x - from.x, to.y - from.y).nor().rotate90(1);
	}

	private int vertex(Vector3 position, Vector3 normal) {
		vertices.addAll(position.x, position.y, position.z);
		normals.addAll(normal.x, normal.y, normal.z);
		return vertices.size / 3 - 1;
	}

	private void quad(int a, int b, int c, int d) {
		indices.addAll(a, b, c, a, c, d);
	}

	/** A flat end of the sweep, its triangles turned to face along normal. */
	private void cap(Vector3[] section, short[] triangles, Vector3 normal) {
		normal.nor();
		// Caps get their own vertices with the cap normal, so their rims stay sharp.
		int base = vertices.size / 3;
		for (Vector3 point : section)
			vertex(point, normal);
		for (int i = 0; i < triangles.length; i += 3) {
			Vector3 a = section[triangles[i]], b = section[triangles[i + 1]], c = section[triangles[i + 2]];
			// The triangulator's winding depends on the profile and on which end is capped, so
			// each triangle is flipped when it faces against normal.
			boolean facing = b.cpy().sub(a).crs(c.cpy().sub(a)).dot(normal) >= 0;
			indices.addAll(base + triangles[i], base + triangles[facing ? i + 1 : i + 2], base + triangles[facing ? i + 2 : i + 1]);
		}
	}

	private void mesh() {
		// The mesh is built on first use; translate and rotate drop it so it is rebuilt.
		if (vertices == null)
			create();
	}

	public float[] getVertices() {
		mesh();
		return vertices.toArray();
	}

	public float[] getNormals() {
		mesh();
		return normals.toArray();
	}

	public int[] getIndices() {
		mesh();
		return indices.toArray();
	}

	@Override
	public BoundingBox getBounds(BoundingBox out) {
		mesh();
		out.inf();
		for (int v = 0; v < vertices.size; v += 3)
			out.ext(vertices.items[v], vertices.items[v + 1], vertices.items[v + 2]);
		return out;
	}

	@Override
	public void translate(float x, float y, float z) {
		// mulLeft applies the move after the existing transform, in world axes.
		pathTransform.mulLeft(new Matrix4().setToTranslation(x, y, z));
		vertices = null;
	}

	@Override
	public void rotate(float degrees, Vector3 pivot) {
		pathTransform.mulLeft(new Matrix4().setToTranslation(pivot).rotate(Vector3.Z, degrees).translate(-pivot.x, -pivot.y, -pivot.z));
		vertices = null;
	}

	/**
	 * The sweep's two outer offset lines: joined into one outline for an open path, two outlines
	 * for a closed one.
	 */
	@Override
	public List<Vector2[]> getPlanOutlines() {
		List<Vector3> points = worldPath();
		Vector2[] mitres = mitres(points);
		// The extreme mould offsets: min is the rightmost side, max the leftmost.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (Vector2 p : mould.getPoints()) {
			min = Math.min(min, p.x);
			max = Math.max(max, p.x);
		}
		int n = points.size();
		Vector2[] right = new Vector2[n], left = new Vector2[n], outline = new Vector2[2 * n];
		for (int i = 0; i < n; i++) {
			right[i] = new Vector2(points.get(i).x, points.get(i).y).mulAdd(mitres[i], min);
			left[i] = new Vector2(points.get(i).x, points.get(i).y).mulAdd(mitres[i], max);
			outline[i] = right[i];
			// The right side runs forward and the left side backward, making one ring. For
			// example, with n 3: r0, r1, r2, l2, l1, l0.
			outline[2 * n - 1 - i] = left[i];
		}
		// A closed path's two sides are separate rings.
		return closed ? List.of(left, right) : List.<Vector2[]>of(outline);
	}

	public void setPathTransform(Matrix4 transform) {
		pathTransform = transform.cpy();
	}

	public PbrMaterial getMaterial() {
		return material;
	}

	public void setMaterial(PbrMaterial material) {
		this.material = material;
	}

	public void setMould(Mould mould) {
		this.mould = mould;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void setSharp(boolean sharp) {
		this.sharp = sharp;
	}
}
