package dressing.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Vector2;

import dressing.mathutils.Edge;

class EdgeConfigWindowTest {

	/** The drawer hands a hovered edge that may be an older object over the same vertices. */
	@Test
	void followingVerticesMoveAndTheClosingEdgeTakesUpTheChange() {
		Vector2 a = new Vector2(0, 0), b = new Vector2(1000, 0), c = new Vector2(1000, 500), d = new Vector2(0, 500);
		// The hovered edge is a new Edge over b and c, not one of the objects in the list below.
		EdgeConfigWindow window = new EdgeConfigWindow(null, new Edge(b, c), null);
		window.setEdges(List.of(new Edge(a, b), new Edge(b, c), new Edge(c, d), new Edge(d, a)));
		// The b to c edge goes from 500 to 800. c and d move by (0, 300), and the closing edge d
		// to a grows from 500 to 800.
		window.setLength(800);
		assertEquals(List.of(new Vector2(0, 0), new Vector2(1000, 0), new Vector2(1000, 800), new Vector2(0, 800)),
				List.of(a, b, c, d));
	}
}
