package melrorio.Commun;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Undo and redo of the changes pushed as pairs of actions.
 */
public class ChangeCommandController {

	private final Deque<Runnable[]> undos = new ArrayDeque<>();
	private final Deque<Runnable[]> redos = new ArrayDeque<>();

	/** Records a change done by redo, undone by undo; forgets the changes undone before. */
	public void push(Runnable undo, Runnable redo) {
		undos.push(new Runnable[] { undo, redo });
		// A new change makes every undone change unreachable.
		redos.clear();
	}

	public void undo() {
		if (undos.isEmpty())
			return;
		Runnable[] command = undos.pop();
		// Slot 0 is undo and slot 1 is redo. The pair moves between the stacks, so it can be
		// undone and redone repeatedly. If the action throws, the pair is on neither stack.
		command[0].run();
		redos.push(command);
	}

	public void redo() {
		if (redos.isEmpty())
			return;
		Runnable[] command = redos.pop();
		command[1].run();
		undos.push(command);
	}
}
