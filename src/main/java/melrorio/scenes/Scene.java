/*
 * Holds a scene's world objects in a list and, keyed by object, the fixed positions set on them.
 * Adding and removing can announce the change through the shared event driver. Each constraint
 * change also sets the object's own flag, so the map and isConstraint agree as long as constraints
 * go through these methods.
 */
package melrorio.scenes;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.Vector3;

import dressing.events.Event;
import dressing.events.EventDriver;

import melrorio.object3d.WorldObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The objects of one kitchen, kept in insertion order, and the constraints set on them.
 */
public class Scene {

	public static Game game;

	private final List<WorldObject> objects = new ArrayList<>();
	/**
	 * The linked map keeps constraints in the order each object was first constrained.
	 */
	private final Map<WorldObject, Vector3> constraints = new LinkedHashMap<>();

	public List<WorldObject> getWorldObjects() {
		return objects;
	}

	public void addActor(WorldObject object, boolean announce) {
		objects.add(object);
		if (announce)
			EventDriver.getDriver().deliverEvent(new Event(SceneEvent.OBJECT_CREATED.name(), object));
	}

	public void removeWorldObject(WorldObject... removed) {
		objects.removeAll(Arrays.asList(removed));
		for (WorldObject object : removed)
			removeConstraint(object);
		// The event carries the whole array as its data, so a listener casts it back to
		// WorldObject[].
		EventDriver.getDriver().deliverEvent(new Event(SceneEvent.DELETE_OBJECT.name(), removed));
	}

	public void addConstraint(WorldObject object, Vector3 position) {
		// Stores a copy, so later changes to the caller's vector do not move the constraint.
		constraints.put(object, position.cpy());
		object.setConstraint(true);
	}

	public void removeConstraint(WorldObject object) {
		constraints.remove(object);
		object.setConstraint(false);
	}

	public Vector3 getConstraint(WorldObject object) {
		return constraints.get(object);
	}
}
