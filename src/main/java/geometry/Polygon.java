package geometry;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import dressing.graphics.shapes2d.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline, closed or open, through its vertices.
 */
public class Polygon extends Shape {

	private ArrayList<Vector2> vertices = new ArrayList<>();
	private boolean closed;

	/** The polygon's own vertices (the live list). */
	@Override
	public ArrayList<Vector2> calculateVertices() {
		return vertices;
	}

	@Override
	public void draw(ShapeRenderer renderer) {
		// An open line of n vertices has n-1 segments; a closed one has n, the last going back to
		// the first. An empty open polygon gives -1, so nothing is drawn.
		int count = closed ? vertices.size() : vertices.size() - 1;
		for (int i = 0; i < count; i++)
			renderer.line(vertices.get(i), vertices.get((i + 1) % vertices.size()));
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public ArrayList<Vector2> getVertices() {
		return vertices;
	}

	/** Copies the list; the vertices themselves stay shared. */
	public void setVertices(List<Vector2> vertices) {
		this.vertices = new ArrayList<>(vertices);
	}
}
