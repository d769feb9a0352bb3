package geometry;

/**
 * A form's geometry: its border (holes are not supported; the second argument is always null).
 */
public class CompoundObject {

	private final CompoundShape border;

	/**
	 * holes is not kept.
	 */
	public CompoundObject(CompoundShape border, CompoundShape holes) {
		this.border = border;
	}

	public CompoundShape getBorder() {
		return border;
	}
}
