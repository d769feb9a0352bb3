package melrorio.object3d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.util.List;

/**
 * An object of the scene, in world coordinates: metres, z up.
 */
public abstract class WorldObject {

	protected String name;
	/**
	 * Objects move by default; Wall turns this off in its constructor.
	 */
	protected boolean moveable = true;
	/**
	 * Scene.addConstraint and removeConstraint keep this in step with the scene's constraint map.
	 */
	protected boolean constraint;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMoveable() {
		return moveable;
	}

	public void setMoveable(boolean moveable) {
		this.moveable = moveable;
	}

	/** True while the scene holds a constraint (a fixed position) for this object. */
	public boolean isConstraint() {
		return constraint;
	}

	public void setConstraint(boolean constraint) {
		this.constraint = constraint;
	}

	/** Sets out to the object's bounds in world coordinates and returns it. */
	public abstract BoundingBox getBounds(BoundingBox out);

	/** Moves the object by the given world offset. */
	public abstract void translate(float x, float y, float z);

	/** Turns the object about the vertical axis through pivot, counterclockwise, in degrees. */
	public abstract void rotate(float degrees, Vector3 pivot);

	/** The object seen from above: closed outlines, world x and y. */
	public abstract List<Vector2[]> getPlanOutlines();
}
