package melrorio.Commun;

import java.util.HashSet;
import java.util.LinkedHashSet;

import melrorio.object3d.WorldObject;

/**
 * The selected world objects, in the order they were selected.
 */
public class GroupSelection {

	private static final GroupSelection instance = new GroupSelection();

	/**
	 * Insertion order is kept, which getFirstElement relies on; adding an object twice changes
	 * nothing.
	 */
	private final LinkedHashSet<WorldObject> selection = new LinkedHashSet<>();

	public static GroupSelection getInstance() {
		return instance;
	}

	/** The live selection. */
	public HashSet<WorldObject> getSelection() {
		// Although the return type is HashSet, iteration still follows selection order.
		return selection;
	}

	/** The first selected object, or null. */
	public WorldObject getFirstElement() {
		return selection.isEmpty() ? null : selection.iterator().next();
	}

	public void clearSelection() {
		selection.clear();
	}

	/** Makes the object the only selected one. */
	public void select(WorldObject object) {
		selection.clear();
		selection.add(object);
	}

	public void add(WorldObject object) {
		selection.add(object);
	}
}
