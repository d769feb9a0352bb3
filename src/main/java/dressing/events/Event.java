package dressing.events;

/**
 * A named message with an optional payload, delivered by {@link EventDriver}.
 */
public class Event {

	private final String name;
	/**
	 * May be null.
	 */
	private final Object data;

	public Event(String name, Object data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public Object getData() {
		return data;
	}
}
