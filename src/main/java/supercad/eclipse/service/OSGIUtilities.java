package supercad.eclipse.service;

import java.lang.reflect.Field;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Hands the application context's services to objects that the injection does not create.
 */
public class OSGIUtilities {

	/**
	 * One instance for the whole application; setContext must run before injectService, which
	 * reads the context it holds.
	 */
	private static final OSGIUtilities instance = new OSGIUtilities();

	private IEclipseContext context;

	public static OSGIUtilities getInstance() {
		return instance;
	}

	public void setContext(IEclipseContext context) {
		this.context = context;
	}

	/** Sets the target's field of that name (declared by its class) to the context's service of the field's type. */
	public void injectService(Object target, String fieldName) {
		try {
			// Only fields declared by the target's own class are found; an inherited or misspelt
			// one ends as IllegalArgumentException carrying the field name.
			Field field = target.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(target, context.get(field.getType()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(fieldName, e);
		}
	}
}
