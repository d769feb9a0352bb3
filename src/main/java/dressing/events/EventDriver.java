/*
 * Routes named events synchronously. Listeners register per name in a concurrent map of
 * copy-on-write lists, and deliverEvent calls every listener for the event's name, in the order
 * added, on the calling thread.
 */
package dressing.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Delivers events by name, on the caller's thread, to the listeners added for that name.
 */
public class EventDriver {

	private static final EventDriver driver = new EventDriver();

	/**
	 * computeIfAbsent creates each list only once, even when adds race. A copy-on-write list lets
	 * a listener add or remove listeners during a delivery; the running delivery keeps iterating
	 * its old snapshot.
	 */
	private final Map<String, List<Consumer<Event>>> listeners = new ConcurrentHashMap<>();

	public static EventDriver getDriver() {
		return driver;
	}

	public void addListener(String name, Consumer<Event> listener) {
		// Adding the same listener twice makes it run twice per event; removeListener takes out
		// one occurrence.
		listeners.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void removeListener(String name, Consumer<Event> listener) {
		List<Consumer<Event>> list = listeners.get(name);
		if (list != null)
			list.remove(listener);
	}

	public void deliverEvent(Event event) {
		List<Consumer<Event>> list = listeners.get(event.getName());
		// An exception thrown by a listener stops delivery to the remaining listeners and
		// propagates to the caller.
		if (list != null)
			list.forEach(listener -> listener.accept(event));
	}
}
