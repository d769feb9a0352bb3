package melrorio.object3d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Actor;

import melrorio.Commun.GroupSelection;
import melrorio.assets.DrawingHelper;

/**
 * A world object on a stage: placed on the object's world bounds mapped by worldToStage; moving the
 * actor moves the world object. Drawn as its outline (or its bounds), highlighted while selected.
 */
public class Object2D extends Actor {

	protected final WorldObject worldObject;
	protected final Matrix4 worldToStage;
	protected final Matrix4 stageToWorld;
	private final Vector2 lastPosition = new Vector2();
	private boolean refreshing;
	private boolean drawBounds;

	public Object2D(WorldObject object, Matrix4 worldToStage) {
		this.worldObject = object;
		// Copied, so later changes to the caller's matrix do not move the actor; the inverse maps
		// drags back to the world.
		this.worldToStage = worldToStage.cpy();
		this.stageToWorld = worldToStage.cpy().inv();
		// createProcessor and refresh are overridable and run from this constructor, before a
		// subclass's own fields are set.
		addListener(createProcessor());
		refresh();
	}

	/** The actor of a world object: a form gets the geometry actor, with its drag processor. */
	public static Object2D of(WorldObject object, Matrix4 worldToStage) {
		return object instanceof GeometryObject geometry ? new GeometryObject2D(geometry, worldToStage)
				: new Object2D(object, worldToStage);
	}

	protected Object2DEventProcessor createProcessor() {
		return new Object2DEventProcessor(this);
	}

	public WorldObject getWorldObject() {
		return worldObject;
	}

	/** Re-reads position and size from the world object. */
	public void refresh() {
		BoundingBox box = worldObject.getBounds(new BoundingBox());
		// An empty object leaves the actor where it is.
		if (!box.isValid())
			return;
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		Vector3 corner = new Vector3();
		// All eight corners are mapped so a rotation in worldToStage is covered; bits 0, 1 and 2
		// of i pick min or max on x, y and z.
		for (int i = 0; i < 8; i++) {
			corner.set((i & 1) == 0 ? box.min.x : box.max.x, (i & 2) == 0 ? box.min.y : box.max.y,
					(i & 4) == 0 ? box.min.z : box.max.z).mul(worldToStage);
			minX = Math.min(minX, corner.x);
			minY = Math.min(minY, corner.y);
			maxX = Math.max(maxX, corner.x);
			maxY = Math.max(maxY, corner.y);
		}
		// The flag stops positionChanged from moving the world object for a change that came from
		// it.
		refreshing = true;
		setBounds(minX, minY, maxX - minX, maxY - minY);
		setOrigin(getWidth() / 2, getHeight() / 2);
		refreshing = false;
		// This is the reference for the next move's delta.
		lastPosition.set(getX(), getY());
	}

	@Override
	protected void positionChanged() {
		if (refreshing)
			return;
		// Both ends are mapped and subtracted, so the translation part of stageToWorld cancels.
		Vector3 from = new Vector3(lastPosition, 0).mul(stageToWorld);
		Vector3 to = new Vector3(getX(), getY(), 0).mul(stageToWorld);
		lastPosition.set(getX(), getY());
		worldObject.translate(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	/** Turns the object about its centre so its longest plan side lies on the nearest 90°. */
	public void adjustRotation() {
		float angle = 0, length = -1;
		for (Vector2[] outline : worldObject.getPlanOutlines())
			for (int i = 0; i < outline.length; i++) {
				Vector2 side = outline[(i + 1) % outline.length].cpy().sub(outline[i]);
				if (side.len() > length) {
					length = side.len();
					angle = side.angle();
				}
			}
		Vector3 centre = worldObject.getBounds(new BoundingBox()).getCenter(new Vector3());
		// For example, a longest side at 80° turns by 10° to 90°, and one at 44° turns by -44° to
		// 0°.
		worldObject.rotate(Math.round(angle / 90) * 90 - angle, centre);
		refresh();
	}

	/** Moves the actor to the nearest multiple of 10 mm. */
	public void adjustPosition() {
		// 0.01 m in stage units; at 1000 units per metre the step is 10.
		float step = 0.01f * worldToStage.getScaleX();
		// setPosition goes through positionChanged, so the world object moves too.
		setPosition(Math.round(getX() / step) * step, Math.round(getY() / step) * step);
	}

	/** The stage coordinates of the actor's origin. */
	public Vector2 getAbsoluteOrigin() {
		return new Vector2(getX() + getOriginX(), getY() + getOriginY());
	}

	/** True draws the actor's rectangle instead of the plan outlines. */
	public void setDrawBounds(boolean drawBounds) {
		this.drawBounds = drawBounds;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Orange while in the group selection.
		Color color = GroupSelection.getInstance().getSelection().contains(worldObject) ? Color.ORANGE
				: Color.DARK_GRAY;
		// Two screen pixels wide at any zoom.
		float width = 2 * DrawingHelper.getPixelWidth(getStage());
		if (drawBounds) {
			Vector2[] corners = { new Vector2(getX(), getY()), new Vector2(getRight(), getY()),
					new Vector2(getRight(), getTop()), new Vector2(getX(), getTop()) };
			DrawingHelper.drawOutline(corners, batch, color, width);
		} else {
			Vector3 p = new Vector3();
			for (Vector2[] outline : worldObject.getPlanOutlines()) {
				for (Vector2 vertex : outline) {
					p.set(vertex, 0).mul(worldToStage);
					// GeometryObject and Mold build fresh outlines on each call, so converting
					// them in place leaves the object unchanged.
					vertex.set(p.x, p.y);
				}
				DrawingHelper.drawOutline(outline, batch, color, width);
			}
		}
	}
}
