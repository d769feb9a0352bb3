/*
 * Checks that two lines, each given by a point and a direction, report where they cross, and that
 * parallel lines report false.
 */
package dressing.graphics.shapes2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.Test;

class LineTest {

	@Test
	void crossingLinesMeetAndParallelOnesLeaveOutAlone() {
		Vector2 out = new Vector2(-7, -7);
		// The lines y = x and (4,0) + t(-1,1) meet at t = 2, the point (2,2).
		assertTrue(new Line(new Vector2(0, 0), new Vector2(1, 1)).intersect(new Line(new Vector2(4, 0), new Vector2(-1, 1)), out));
		assertTrue(out.epsilonEquals(2, 2, 1e-5f), out.toString());

		out.set(-7, -7);
		// Direction (-2,-2) is parallel to (1,1), so the lines never meet.
		assertFalse(new Line(new Vector2(0, 0), new Vector2(1, 1)).intersect(new Line(new Vector2(0, 1), new Vector2(-2, -2)), out));
		// On a false result the output vector is left as it was.
		assertEquals(new Vector2(-7, -7), out);
	}
}
