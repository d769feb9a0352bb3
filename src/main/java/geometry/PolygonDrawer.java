/*
 * Lets the user draw a new polygon or edit an existing object's outline on a full-screen stage
 * actor; a single shared instance is used through getInstance. Pointer events go to the inner
 * listener, which updates the pointer location, snaps it to guide points, and adds, drags, removes
 * or straightens vertices in the vertices list; after each change the edge list and corner angles
 * are rebuilt from that list. Enter writes the vertices into the output polygon and either opens a
 * form wizard (create mode) or updates the edited object, and Escape calls quit. Dialogs run on
 * the SWT display thread, and results come back to the rendering thread through
 * Gdx.app.postRunnable.
 */
package geometry;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

import dressing.mathutils.Edge;
import dressing.mathutils.MathUtilities;
import dressing.ui.project.CreateFormWizard;
import dressing.ui.util.EdgeConfigWindow;
import dressing.ui.util.OpenWizardDialog;

import melrorio.assets.AssetFont;
import melrorio.assets.DrawingHelper;
import melrorio.object3d.GeometryObject;
import melrorio.object3d.Wall;
import melrorio.scene2d.FullScreenActor;
import melrorio.screens.room.RoomController;
import melrorio.ui.CursorProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Use this to 'start' drawing polygons or to 'edit' them. call drawer.begin to
 * start, call drawer.end to finish. drawer.clear will clear current polygon
 */
public class PolygonDrawer extends FullScreenActor implements IDrawer<Polygon> {

	/**
	 * Output polygon; in edit mode it is the edited object's own polygon, whose vertex objects are
	 * also the entries of vertices.
	 */
	private Polygon out;
	/**
	 * Object whose outline is being edited; clear() sets it to null, so code that needs it must
	 * run before clear().
	 */
	private GeometryObject editable;
	private final ArrayList<Vector2> vertices = new ArrayList<Vector2>();
	private final ArrayList<Edge> edges = new ArrayList<Edge>();
	/**
	 * Vertex being placed by a left-button drag; it holds the mouseLocation vector itself, not a
	 * copy.
	 */
	private Vector2 tempVertex;
	private List<Vector2> referencePoints;
	/**
	 * Point whose x is closest to the pointer (within 20 pixel widths); alignPoint takes its x,
	 * giving a vertical guide.
	 */
	private Vector2 hRefPnt;
	/**
	 * Point whose y is closest to the pointer; alignPoint takes its y, giving a horizontal guide.
	 */
	private Vector2 vRefPnt;
	/**
	 * Guide point or vertex within 10 pixel widths of the pointer; when it is set, clicks act on
	 * it and no edge is hovered.
	 */
	private Vector2 mouseOver;
	private Edge hoveredEdge;
	private final Vector2 mouseLocation = new Vector2();
	private ShapeRenderer shapeRenderer;
	// (x, y) cur_angle
	private Vector3[] angles;
	private Vector2 selectedVertex;
	private boolean closed;
	/**
	 * Corners of the box around the added vertices: [0] min, [1] max, [2] (min x, max y), [3] (max
	 * x, min y).
	 */
	private Vector2[] bounds;
	private float stageScale = 10000;
	private PolygonDrawerListener listener = new PolygonDrawerListener();
	/**
	 * World transform combined with the stage transform when a shape is committed; it must be set
	 * before Enter or quit.
	 */
	private Matrix4 transform;
	private boolean createMode;

	/**
	 * Private because the class is reached through getInstance; the listener is attached once
	 * here.
	 */
	private PolygonDrawer() {

		addListener(listener);

	}

	@Override
	public void begin(boolean closed) {

		// A running edit is committed before starting over, because clear() below forgets the
		// edited object.
		if (editable != null) {
			end();
			RoomController.getInstance().updateObject(editable);
		}
		clear();
		this.closed = closed;
		createMode = true;
		out = new Polygon();
		out.setClosed(closed);
		onCameraChanged();
	}

	public void edit(GeometryObject geometryObject) {
		editable = geometryObject;
		// Assumes the border's first node is a Polygon; any other node type fails the cast.
		Polygon poly = (Polygon) geometryObject.getGeometry().getBorder().getNodes().get(0);
		Vector3 tmp = new Vector3(0, 0, 0);

		Matrix4 localTransform = geometryObject.getGeometry().getBorder().getStageTransform();

		// Bakes the stage transform into the vertices in place, then resets it to identity, so the
		// drawer works in stage coordinates. quit and Enter later rebuild the world transform.
		for (Vector2 vertex : poly.getVertices()) {
			tmp.set(vertex, 0).mul(localTransform);
			vertex.set(tmp.x, tmp.y);
		}
		geometryObject.getGeometry().getBorder().getStageTransform().idt();
		edit(poly);
	}

	@Override
	public void edit(Polygon shape) {
		out = shape;
		createMode = false;
		vertices.clear();
		// Adds the shape's own vertex objects, not copies, so dragging a vertex changes the edited
		// polygon directly.
		for (Vector2 vertex : shape.getVertices())
			vertices.add(vertex);
		updateEdgesList();
		calculateAngles();

	}

	@Override
	public Polygon end() {
		// Fewer than two vertices make no polygon, so null is returned and out is left untouched.
		if (vertices != null && vertices.size() > 1) {
			out.setVertices(vertices);
			return out;
		} else {
			return null;
		}
	}

	@Override
	public void clear() {
		vertices.clear();
		bounds = null;
		angles = null;
		edges.clear();
		tempVertex = null;
		selectedVertex = null;
		editable = null;
		Stage stage = getStage();
		if (stage != null) {
			stage.unfocusAll();
		}
	}

	/**
	 * Marks the edge nearest the pointer as hovered if it is under 10 pixel widths away, and drops
	 * the temporary vertex so a click goes to the edge.
	 */
	private boolean selectEdge() {
		float pixel = getPixelWidth();
		hoveredEdge = null;
		if (!edges.isEmpty()) {
			Edge nearest = edges.get(0);
			for (int i = 1; i < edges.size(); i++) {
				if (edges.get(i).distanceTo(mouseLocation) < nearest.distanceTo(mouseLocation)) {
					nearest = edges.get(i);
				}
			}
			if (nearest.distanceTo(mouseLocation) < 10 * pixel) {
				hoveredEdge = nearest;
				tempVertex = null;

				return true;
			} else
				return false;

		} else
			return false;
	}

	/**
	 * Builds edges between consecutive vertices and adds the closing edge only when closed; with
	 * zero or one vertex the list stays empty.
	 */
	public void updateEdgesList() {
		edges.clear();
		int count = vertices.size();
		if (count > 1) {
			for (int i = 0; i < count - 1; i++)
				edges.add(new Edge(vertices.get(i), vertices.get(i + 1)));
		} else
			return;
		if (closed)
			edges.add(new Edge(vertices.get(count - 1), vertices.get(0)));
	}

	private void addVertex(Vector2 point) {
		// The point is rounded before the intersection test, so the test sees the stored
		// coordinates.
		MathUtilities.round(point, 0);
		if (vertices.isEmpty())
			vertices.add(point);
		// a vertex that makes the polygon self intersecting is rejected
		else if (vertices.size() > 2) {
			// The candidate edge meets the last edge at their shared endpoint; hasVertex excludes
			// such endpoint hits, so only crossings inside both edges (tolerance 10) reject the
			// point.
			Edge edge = new Edge(vertices.get(vertices.size() - 1), point);
			for (Edge edgeX : edges) {
				Vector2 intersection = MathUtilities.getIntersectionPoint(edgeX, edge);
				if (!edgeX.hasVertex(intersection) && !edge.hasVertex(intersection) && edgeX.contains(intersection, 10)
						&& edge.contains(intersection, 10)) {
					System.out.println("polygon is self intersecting!");
					float a = edgeX.getV0().dst(intersection), b = edgeX.getV1().dst(intersection),
							c = edgeX.getV0().dst(edgeX.getV1());
					System.out.println(a + " " + b + " " + c);
					return;
				}
			}
			vertices.add(point);
			// Straightening must follow the add, because rectifyPosition looks the point up in the
			// list.
			rectifyPosition(point);
			updateBoundaries();
			updateEdgesList();

		} else {
			vertices.add(point);
			rectifyPosition(point);
			updateBoundaries();
			updateEdgesList();

		}

	}

	/**
	 * Grows the box using only the last vertex; removing a vertex does not shrink it.
	 */
	private void updateBoundaries() {
		Vector2 lastPosition = vertices.get(vertices.size() - 1);
		if (bounds == null) {
			bounds = new Vector2[4];
			bounds[0] = lastPosition.cpy();
			bounds[1] = lastPosition.cpy();
			bounds[2] = lastPosition.cpy();
			bounds[3] = lastPosition.cpy();
		} else {

			bounds[0].x = Math.min(lastPosition.x, bounds[0].x);
			bounds[0].y = Math.min(lastPosition.y, bounds[0].y);
			bounds[1].x = Math.max(lastPosition.x, bounds[1].x);
			bounds[1].y = Math.max(lastPosition.y, bounds[1].y);
			bounds[2].set(bounds[0].x, bounds[1].y);
			bounds[3].set(bounds[1].x, bounds[0].y);
		}
	}

	/**
	 * Moves the point onto the nearest critical point of the room when it is under 20 units away
	 * (a fixed distance, not pixel-scaled) and reports whether it moved.
	 */
	public boolean link(Vector2 point) {
		Vector2 nearestPoint = null;
		for (Vector2 attachmentPoint : RoomController.getInstance().getCriticalPoints()) {
			if (nearestPoint == null)
				nearestPoint = attachmentPoint;
			else if (attachmentPoint.dst(point) < nearestPoint.dst(point))
				nearestPoint = attachmentPoint;
		}
		if (nearestPoint != null && nearestPoint.dst(point) < 20) {
			point.set(nearestPoint);
			return true;
		}
		return false;

	}

	private void rectifyPosition(Vector2 point) {
		// The point is looked up by equality, so it must already be in the list (addVertex adds it
		// first); it is then turned at its previous vertex.
		int index = vertices.indexOf(point);
		// With a guide active the point is aligned to it; otherwise, from the third vertex on, the
		// turn at the neighbouring vertex is rounded to 15° steps while the segment length is
		// kept.
		if (hRefPnt == null && vRefPnt == null)
			if (vertices.size() < 3)
				return;
			else {
				Vector2 original = point.cpy();
				Vector2 next = index > vertices.size() - 2 ? null : vertices.get(index + 1);
				Vector2 previous = index > 0 ? vertices.get(index - 1) : null;
				try {
					if (previous == null) {
						Vector2 v0 = vertices.get(index + 2).cpy(), v1 = vertices.get(index + 1).cpy();
						Vector2 v01 = new Vector2(v0).sub(v1), v21 = new Vector2(point).sub(v1);
						float angle = MathUtilities.signedAngle(v01, v21);
						float angleStep = (float) Math.toRadians(15);
						// Example: an angle of 27.5° is 1.83 steps of 15°, which rounds to 2, so
						// the segment is turned to 30°.
						float rectifiedAngle = Math.round(angle / angleStep) * angleStep;
						Vector2 rectifiedDirection = v01.nor().rotateRad(rectifiedAngle).scl(v21.len());
						point.set(v1).add(rectifiedDirection);
					} else {
						// For index 1 this reads index -1 and throws; the catch puts the point
						// back where it was.
						Vector2 v0 = vertices.get(index - 2).cpy(), v1 = vertices.get(index - 1).cpy();
						Vector2 v01 = new Vector2(v0).sub(v1), v21 = new Vector2(point).sub(v1);
						float angle = MathUtilities.signedAngle(v01, v21);
						float angleStep = (float) Math.toRadians(15);
						float rectifiedAngle = Math.round(angle / angleStep) * angleStep;
						Vector2 rectifiedDirection = v01.nor().rotateRad(rectifiedAngle).scl(v21.len());
						point.set(v1).add(rectifiedDirection);
					}
				} catch (IndexOutOfBoundsException e)

				{
					point.set(original);
				}

			}
		else

		{
			point.set(alignPoint(point));
		}
	}

	void calculateAngles() {
		if (vertices != null && vertices.size() > 2) {

			angles = new Vector3[vertices.size()];
			for (int i = 0; i < vertices.size(); i++) {
				// Java's % keeps the sign, so i = 0 gives -1, which is wrapped to the last index;
				// with 4 vertices vertex 0 uses 3 and 1.
				int previousIndex = (i - 1) % vertices.size();
				if (previousIndex < 0)
					previousIndex += vertices.size();
				int nextIndex = (i + 1) % vertices.size();

				Vector2 v01 = new Vector2(vertices.get(previousIndex)).sub(vertices.get(i));
				Vector2 v21 = new Vector2(vertices.get(nextIndex)).sub(vertices.get(i));

				float angle = MathUtilities.signedAngle(v01, v21);
				angles[i] = new Vector3(vertices.get(i), angle);
			}

		}
	}

	public void draw(Batch batch, float parentAlpha) {
		// Keyboard focus is claimed every frame so F, Enter and Escape reach the listener.
		getStage().setKeyboardFocus(this);
		draw(batch.getProjectionMatrix());
		drawQuotations(batch);
	}

	@Override
	public void draw(Matrix4 projection) {
		if (shapeRenderer == null)
			shapeRenderer = new ShapeRenderer();
		float pixel = getPixelWidth();
		// Drawing uses the camera's combined matrix; sizes are multiples of getPixelWidth so they
		// stay the same on screen.
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeType.Filled);
		if (referencePoints != null) {
			shapeRenderer.setColor(Color.YELLOW);
			Vector2 tmp = new Vector2(pixel, pixel).scl(5);
			for (Vector2 point : referencePoints) {
				// Each reference point is drawn as a yellow cross, 5 pixel widths from its centre
				// along each diagonal.
				shapeRenderer.rectLine(point.cpy().add(tmp.cpy().scl(1, 1)), point.cpy().add(tmp.cpy().scl(-1, -1)),
						2 * pixel);
				shapeRenderer.rectLine(point.cpy().add(tmp.cpy().scl(-1, 1)), point.cpy().add(tmp.cpy().scl(1, -1)),
						2 * pixel);
			}
		}

		// A closed polygon draws one more edge; the modulo below joins the last vertex to vertex 0
		// (3 vertices give edges 0-1, 1-2, 2-0).
		int verticesCount = closed ? vertices.size() + 1 : vertices.size();
		for (int i = 0; i < vertices.size(); i++) {

			shapeRenderer.setColor(Color.GREEN);
			if (vertices.get(i) == selectedVertex)
				shapeRenderer.setColor(Color.RED);
			shapeRenderer.circle(vertices.get(i).x, vertices.get(i).y, 4 * pixel);
		}
		for (int i = 0; i < (verticesCount - 1); i++) {
			int nextIndex = (i + 1) % vertices.size();
			shapeRenderer.setColor(Color.GREEN);
			shapeRenderer.rectLine(vertices.get(i), vertices.get(nextIndex), 3 * pixel);
		}

		if (hRefPnt != null) {
			// The guide line starts at the aligned pointer position, not the raw one, so it shows
			// where a click will land.
			Vector2 tmpPoint = alignPoint(mouseLocation);
			DrawingHelper.drawCutLine(tmpPoint, hRefPnt, getStage().getBatch(), Color.BLUE, pixel, 12 * pixel, 4 * pixel);
		}
		if (vRefPnt != null) {
			Vector2 tmpPoint = alignPoint(mouseLocation);
			DrawingHelper.drawCutLine(tmpPoint, vRefPnt, getStage().getBatch(), Color.BLUE, pixel, 12 * pixel, 4 * pixel);
		}

		// highlights hovered edge if any
		if (hoveredEdge != null) {

			shapeRenderer.setColor(Color.RED);
			shapeRenderer.rectLine(hoveredEdge.getV0(), hoveredEdge.getV1(), pixel * 2);
		}

		shapeRenderer.end();

	}

	private void drawQuotations(Batch batch) {
		float pixel = getPixelWidth();
		if (edges != null) {
			for (Edge edge : edges) {
				// Length shown is edge length divided by the room's x scale, times 1000, rounded;
				// the label sits 15 pixel widths along the edge normal and follows the edge
				// direction.
				float length = edge.getLength() / RoomController.getInstance().getScaleX();
				length = Math.round(1000 * length);
				Vector2 position = edge.getMiddle().add(edge.getNormal().scl(15 * pixel));
				float rotation = edge.getV1().cpy().sub(edge.getV0()).angle();
				AssetFont.getInstance().getSmallFont().drawTransformed(batch, String.format("%.0f", length),
						position.x, position.y, 24 * pixel, rotation, 0, 0, Color.BLUE);
			}
		}
		// the angle at each vertex
		if (vertices.size() > 2) {
			for (int i = 0; i < vertices.size(); i++) {
				// Open polylines have no corner at their two ends, so no angle is drawn there.
				if (!closed && (i == 0 || i == vertices.size() - 1))
					continue;
				int nextVertex = (i + 1) % vertices.size();
				int previousVertex = (i - 1) % vertices.size();
				// Java's % gives -1 for i = 0, so the closed case wraps to the last vertex
				// explicitly.
				if (closed && i == 0)
					previousVertex = vertices.size() - 1;
				if (closed && i == vertices.size() - 1)
					nextVertex = 0;
				Vector2 vp = vertices.get(previousVertex).cpy().sub(vertices.get(i));
				Vector2 vn = vertices.get(nextVertex).cpy().sub(vertices.get(i));
				float value = (float) Math.toDegrees(MathUtilities.signedAngle(vp, vn));
				// The label goes 20 pixel widths along the reversed bisector of the two edges, on
				// the side away from them.
				Vector2 translation = vp.nor().add(vn.nor()).nor().rotate(180).scl(pixel * 20);
				// angle() is in [0, 360), so this gives [-90, 90) and the text is never upside
				// down.
				float rotation = translation.angle() % 180 - 90;
				translation.add(vertices.get(i));
				AssetFont.getInstance().getSmallFont().drawTransformed(batch, String.format("%.0f", value),
						translation.x, translation.y, 24 * pixel, rotation, 0, 0, Color.BLUE);
			}
		}

	}

	/**
	 * Returns a new vector, never the argument, so the caller's point stays as it was.
	 */
	private Vector2 alignPoint(Vector2 point) {
		if (vRefPnt == null && hRefPnt == null)
			return point.cpy();
		Vector2 aligned = new Vector2(point);
		if (hRefPnt != null)
			aligned.x = hRefPnt.x;
		if (vRefPnt != null)
			aligned.y = vRefPnt.y;
		return aligned;
	}

	private void removeVertex(Vector2 vertex) {
		hoveredEdge = null;
		selectedVertex = null;
		// remove(Object) uses equals, so the first vertex with equal coordinates is the one
		// removed.
		vertices.remove(vertex);
	}

	public void setTempVertex(Vector2 tempVertex) {
		this.tempVertex = tempVertex;
	}

	@Override
	public ArrayList<Vector2> getVertices() {
		return vertices;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	private static PolygonDrawer instance = null;

	/**
	 * @return the instance
	 */
	public static PolygonDrawer getInstance() {
		// The shared drawer is created on first use; setInstance can replace it.
		if (instance == null)
			instance = new PolygonDrawer();
		return instance;
	}

	/**
	 * @param instance
	 *            the instance to set
	 */
	public static void setInstance(PolygonDrawer instance) {
		PolygonDrawer.instance = instance;
	}

	/**
	 * @return the referencePoints
	 */
	public List<Vector2> getReferencePoints() {
		return referencePoints;
	}

	/**
	 * @param referencePoints
	 *            the referencePoints to set
	 */
	public void setReferencePoints(List<Vector2> referencePoints) {
		this.referencePoints = referencePoints;
	}

	public void quit() {

		// Commits the edited outline on Escape: normalizes the border and sets its world transform
		// to transform × stage transform.
		if (!createMode && editable != null) {
			CompoundShape border = editable.getGeometry().getBorder();
			border.normalize();
			border.setWorldTransform(transform.cpy().mul(border.getStageTransform()));
			RoomController.getInstance().updateObject(editable);
		}
		clear();
		remove();
		CursorProvider.getInstance().setDefault();

	}

	class PolygonDrawerListener extends InputListener {
		private float xoffset, yoffset;

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// Start point for the drag deltas in touchDragged.
			xoffset = x;
			yoffset = y;
			setCurrentMouseLocation(x, y);
			// no vertex under the pointer: open the settings of the hovered edge, if any
			if (mouseOver == null) {

				if (hoveredEdge != null) {
					// Dialogs are SWT widgets, so they are opened on the SWT display thread, not
					// on the rendering thread; what they read of the drawer is taken here first.
					final Edge edge = hoveredEdge;
					final List<Edge> edgeList = new ArrayList<Edge>(edges);
					final GeometryObject edited = editable;
					final boolean creating = createMode;
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {

							Wall wall = null;
							if (edited instanceof Wall)
								wall = (Wall) edited;
							Shell parent = new Shell();
							EdgeConfigWindow win = new EdgeConfigWindow(parent, edge, wall);
							win.setEdges(edgeList);
							win.open();
							parent.dispose();
							// update in edit mode
							if (!creating) {
								InputEvent fakeEvent = new InputEvent();
								fakeEvent.setKeyCode(Keys.ENTER);
								// In edit mode a synthetic Enter is posted back to the rendering
								// thread so the edge settings are committed to the object.
								Gdx.app.postRunnable(() -> PolygonDrawerListener.this.keyDown(fakeEvent, Keys.ENTER));
							}
						}
					});
				}
			} else {
				// Only an actual vertex can be selected; a mouseOver that is a reference point is
				// not.
				if (vertices.contains(mouseOver))
					selectedVertex = mouseOver;
			}

			return true;
		}
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			if (button == Buttons.LEFT) {
				// A click on nothing adds a vertex: a copy of a hovered point goes in unchecked,
				// while a free point goes through addVertex's intersection test and straightening.
				if (selectedVertex == null && hoveredEdge == null) {
					if (mouseOver != null)
						vertices.add(mouseOver.cpy());
					else
						addVertex(mouseLocation.cpy());
				} else if (selectedVertex != null && !Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)
						&& !Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
					rectifyPosition(selectedVertex);
			}
			if (button == Buttons.RIGHT)
				if (mouseOver != null && vertices.contains(mouseOver))
					removeVertex(mouseOver);
			// Every release rebuilds edges and angles, because vertices may have been added, moved
			// or removed.
			updateEdgesList();
			calculateAngles();
			setTempVertex(null);
			selectedVertex = null;
		}

		@Override
		public void touchDragged(InputEvent event, float x,
				float y, int pointer) {
			setCurrentMouseLocation(x, y);
			findReferencePoint();
			// Delta since the last event; it moves the selected vertex by the same amount as the
			// pointer.
			float xmov = x - xoffset;
			float ymov = y - yoffset;
			// dragging with no vertex selected and no edge hovered tracks a temporary vertex
			if (vertices.size() > 0 && Gdx.input.isButtonPressed(Buttons.LEFT) && selectedVertex == null
					&& hoveredEdge == null) {
				setTempVertex(mouseLocation);
			}
			if (selectedVertex != null) {
				selectedVertex.add(xmov, ymov);
			}
			xoffset = x;
			yoffset = y;
		}

		private void setCurrentMouseLocation(float x, float y) {
			// Event coordinates are local to the actor; stored in stage coordinates, which
			// vertices use.
			mouseLocation.set(localToStageCoordinates(new Vector2(x, y)));
		}

		@Override
		public boolean mouseMoved(InputEvent event, float x, float y) {
			setCurrentMouseLocation(x, y);
			findReferencePoint();
			if (mouseOver != null) {
				CursorProvider.getInstance().useHand();
			} else {
				CursorProvider.getInstance().usePencil();
			}
			// Returning false leaves the move event unhandled.
			return false;
		}

		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			if (keycode == Keys.F) {
				closed = !closed;
				// The output polygon's closed flag is toggled with the drawer's so they stay in
				// step.
				out.setClosed(closed);
				updateEdgesList();
			}
			if (keycode == Keys.ENTER) {

				// Fewer than two vertices make no form: Enter is ignored while drawing one.
				if (end() == null && createMode)
					return false;
				if (createMode) {
					final CompoundShape border = new CompoundShape(out);
					border.normalize();
					final CompoundObject geometry = new CompoundObject(border, null);

					// The new shape's world transform absorbs the stage transform, which is then
					// reset to identity.
					border.setWorldTransform(transform.cpy().mul(border.getStageTransform()));
					border.setStageTransform(new Matrix4().idt());

					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							CreateFormWizard formWizard = new CreateFormWizard(geometry);
							// Create the wizard dialog
							Shell parent = new Shell(Display.getCurrent());
							WizardDialog formWizardDialog = new OpenWizardDialog(parent,
									formWizard) {
								@Override
								public void showPage(IWizardPage page) {
									super.showPage(page);

									getShell().pack();

								}

							};
							formWizard.setContainer(formWizardDialog);
							// Open the wizard dialog
							formWizardDialog.setModal(true);
							formWizardDialog.setShellStyle(SWT.APPLICATION_MODAL);
							formWizardDialog.open();
							parent.dispose();
						}
					});

				} else {
					CompoundShape border = editable.getGeometry().getBorder();
					border.normalize();

					border.setWorldTransform(transform.cpy().mul(border.getStageTransform()));
					RoomController.getInstance().updateObject(editable);
				}

				// Both paths finish by clearing state, removing the actor and restoring the
				// default cursor.
				clear();
				remove();
				CursorProvider.getInstance().setDefault();
			} else if (keycode == Keys.ESCAPE)
				quit();
			return false;
		}

		public Vector2 getCurrentMouseLocation() {
			return mouseLocation;
		}

		/**
		 * Finds, among reference points and vertices, the points closest in x and in y, with ties
		 * within 1e-6 settled by straight-line distance. Example with a pixel width of 1: pointer
		 * (100, 50) and vertex (105, 300) give dstX 5 < 20, so a vertical guide appears, but the
		 * distance 250 > 10 means no hover.
		 */
		private void findReferencePoint() {
			hRefPnt = null;
			vRefPnt = null;
			mouseOver = null;
			float closestDstX = Float.MAX_VALUE;
			float closestDstY = Float.MAX_VALUE;
			Vector2 closestPointX = null;
			Vector2 closestPointY = null;
			ArrayList<Vector2> copy = referencePoints != null ? new ArrayList<Vector2>(referencePoints)
					: new ArrayList<Vector2>();
			copy.addAll(vertices);
			for (Vector2 point : copy) {
				// The vertex being dragged is skipped so it cannot snap to itself.
				if (point == selectedVertex)
					continue;
				Vector2 translation = (point.cpy()).sub(mouseLocation);

				float dstX = Math.abs(translation.x);
				float dstY = Math.abs(translation.y);
				if (Math.abs(dstX - closestDstX) < 1e-6f) {
					if (point.dst(mouseLocation) < closestPointX.dst(mouseLocation)) {
						closestDstX = dstX;
						closestPointX = point;
					}
				} else if (dstX < closestDstX) {
					closestDstX = dstX;
					closestPointX = point;
				}
				if (Math.abs(dstY - closestDstY) < 1e-6f) {
					if (point.dst(mouseLocation) < closestPointY.dst(mouseLocation)) {
						closestDstY = dstY;
						closestPointY = point;
					}
				} else {
					if (dstY < closestDstY) {
						closestDstY = dstY;
						closestPointY = point;
					}
				}
			}

			if (closestDstX < 20 * getPixelWidth()) {
				hRefPnt = closestPointX;
				if (hRefPnt.dst(mouseLocation) < 10 * getPixelWidth())
					mouseOver = hRefPnt;

			}
			if (closestDstY < 20 * getPixelWidth()) {
				vRefPnt = closestPointY;
				if (vRefPnt.dst(mouseLocation) < 10 * getPixelWidth())
					if (mouseOver == null) {
						mouseOver = vRefPnt;
					} else {

						// When both guide points are close enough, the one nearer the pointer is
						// hovered.
						mouseOver = mouseOver.dst(mouseLocation) < vRefPnt.dst(mouseLocation) ? mouseOver : vRefPnt;

					}
			}
			if (mouseOver == null) {

				// Edges are hovered only when no point is, so a vertex wins over the edge it lies
				// on.
				selectEdge();

			}
		}
	}

}
