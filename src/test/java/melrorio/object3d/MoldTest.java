package melrorio.object3d;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.gardaria.supercad.model.Mould;

import dressing.model.persistence.mappers.MapperProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class MoldTest {

	/** 20 mm wide (to the right of the path), 30 mm high, clockwise on purpose. */
	static Mould mould() {
		return new Mould(new Vector2[] { new Vector2(0, 0), new Vector2(-0.02f, 0), new Vector2(-0.02f, 0.03f), new Vector2(0, 0.03f) });
	}

	static Mold mold(boolean sharp, Vector2... path) {
		Mold mold = new Mold(mould(), List.of(path));
		// The path is given in millimetres and scaled to metres: 1000 becomes 1.
		mold.setPathTransform(new Matrix4().setToScaling(0.001f, 0.001f, 0.001f));
		mold.setZ(0.5f);
		mold.setSharp(sharp);
		mold.create();
		return mold;
	}

	static boolean hasVertex(Mold mold, float x, float y, float z) {
		float[] v = mold.getVertices();
		for (int i = 0; i < v.length; i += 3)
			if (new Vector3(v[i], v[i + 1], v[i + 2]).epsilonEquals(x, y, z, 1e-5f))
				return true;
		return false;
	}

	@Test
	void sweepsAStraightPathSharpOrSmoothWithOutwardNormals() {
		Mold sharp = mold(true, new Vector2(0, 0), new Vector2(1000, 0));
		// 4 faces of 4 vertices, two caps of 4; 8 side and 4 cap triangles
		assertEquals(24 * 3, sharp.getVertices().length);
		// 12 triangles of 3 indices each.
		assertEquals(12 * 3, sharp.getIndices().length);
		BoundingBox box = sharp.getBounds(new BoundingBox());
		// The section lies to the right of a path going along +x, so y runs from -0.02 to 0. z
		// runs from 0.5 to 0.53.
		assertTrue(box.min.epsilonEquals(0, -0.02f, 0.5f, 1e-6f));
		assertTrue(box.max.epsilonEquals(1, 0, 0.53f, 1e-6f));
		float[] v = sharp.getVertices(), n = sharp.getNormals();
		int[] idx = sharp.getIndices();
		// Each triangle's winding normal (b - a) × (c - a) must point away from the centre and
		// equal its stored vertex normal. This check only holds for a convex section such as this
		// box.
		Vector3 centre = box.getCenter(new Vector3());
		for (int t = 0; t < idx.length; t += 3) {
			Vector3 a = new Vector3(v[3 * idx[t]], v[3 * idx[t] + 1], v[3 * idx[t] + 2]);
			Vector3 b = new Vector3(v[3 * idx[t + 1]], v[3 * idx[t + 1] + 1], v[3 * idx[t + 1] + 2]);
			Vector3 c = new Vector3(v[3 * idx[t + 2]], v[3 * idx[t + 2] + 1], v[3 * idx[t + 2] + 2]);
			Vector3 faceNormal = b.cpy().sub(a).crs(c.cpy().sub(a)).nor();
			assertTrue(faceNormal.dot(a.cpy().sub(centre)) > 0, "triangle " + t / 3 + " faces inwards");
			assertTrue(faceNormal.epsilonEquals(n[3 * idx[t]], n[3 * idx[t] + 1], n[3 * idx[t] + 2], 1e-5f));
		}

		Mold smooth = mold(false, new Vector2(0, 0), new Vector2(1000, 0));
		// one shared vertex per section point, plus the caps' own
		assertEquals(16 * 3, smooth.getVertices().length);
		// the top left edge's vertex: between the top face (+z) and the left one (+y)
		float r = (float) Math.sqrt(0.5);
		// r = √0.5 ≈ 0.7071 makes (0, r, r) a unit vector: the normalised sum of +y and +z. Only
		// the first vertex's normal is checked.
		assertTrue(new Vector3(smooth.getNormals()).epsilonEquals(0, r, r, 1e-5f));
	}

	@Test
	void mitresInnerCornersAndClosesAPathThatReturnsToItsStart() throws Exception {
		// The path turns left from +x to +y, so the section, on the right, is outside the turn.
		Mold corner = mold(true, new Vector2(0, 0), new Vector2(1000, 0), new Vector2(1000, 1000));
		// the outer corner of the turn is on both faces' planes: x = 1.02 and y = -0.02
		assertTrue(hasVertex(corner, 1.02f, -0.02f, 0.5f));
		// The inner corner stays on the path's own vertex (1, 0), shown here at the top.
		assertTrue(hasVertex(corner, 1, 0, 0.53f));
		Vector2[] outline = corner.getPlanOutlines().get(0);
		// The L-shaped footprint has 6 corners; the outer mitre is the second.
		assertEquals(6, outline.length);
		assertTrue(outline[1].epsilonEquals(1.02f, -0.02f, 1e-5f));

		Mold ring = mold(true, new Vector2(0, 0), new Vector2(1000, 0), new Vector2(1000, 1000), new Vector2(0, 1000), new Vector2(0, 0));
		// 4 segments × 4 faces × 4 vertices × 3 floats = 192.
		assertEquals(4 * 4 * 4 * 3, ring.getVertices().length); // no caps
		// A closed ring has an outer and an inner outline.
		assertEquals(2, ring.getPlanOutlines().size());
		// Where the path returns to its start, that corner is mitred like the others.
		assertTrue(hasVertex(ring, -0.02f, -0.02f, 0.5f));

		// moved and turned, then stored and read back: the mesh follows the path
		corner.translate(1, 0, 0);
		// After the move the footprint spans x 1 to 2.02 and y -0.02 to 1. Turning 90°
		// anticlockwise about (1, 0) maps (x, y) to (1 - y, x - 1), giving 0 to 1.02 on both axes.
		corner.rotate(90, new Vector3(1, 0, 0));
		File file = Files.createTempFile("mold", ".xml").toFile();
		MapperProvider.getXmlMapper().write(corner, file);
		// The bounds are checked on the object read back, so the mesh rebuilt from the stored path
		// and transform must match.
		BoundingBox box = MapperProvider.getXmlMapper().fromXml(file, Mold.class).getBounds(new BoundingBox());
		assertTrue(box.min.epsilonEquals(0, 0, 0.5f, 1e-5f) && box.max.epsilonEquals(1.02f, 1.02f, 0.53f, 1e-5f), box.toString());
	}
}
