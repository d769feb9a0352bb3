/*
 * Keeps one process-wide EMF ResourceSet that parses every file extension as XMI and knows the
 * param package, so all resources share one reference space. Callers get an existing or new
 * resource by URI, or load one on demand. The material types group bundled with the program is
 * read from the classpath on first use and cached.
 */
package dressing.config.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

import param.MaterialTypesGroup;
import param.ParamPackage;

/**
 * The one EMF resource set of the program; every file is read and written as XMI.
 */
public class ResourceManagers {

	/**
	 * A mutable HashMap rather than an immutable Map, so more save options can be added to it; it
	 * starts with UTF-8 encoding.
	 */
	public static Map<Object, Object> saveOptions = new HashMap<>(Map.of(XMLResource.OPTION_ENCODING, "UTF-8"));

	private static ResourceManagers instance;

	private final ResourceSet resourceSet = new ResourceSetImpl();
	private MaterialTypesGroup materialTypesGroup;

	private ResourceManagers() {
		// The "*" key maps every extension, so a file is parsed as XMI whatever its suffix.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		// Registering the package under its namespace URI lets XMI that refers to it resolve
		// inside this set.
		resourceSet.getPackageRegistry().put(ParamPackage.eNS_URI, ParamPackage.eINSTANCE);
	}

	public static synchronized ResourceManagers getInstance() {
		if (instance == null)
			instance = new ResourceManagers();
		return instance;
	}

	/** The set's resource for uri, created (not loaded) when absent. */
	public Resource getResource(URI uri) {
		// Passing false only looks up an existing resource and never loads, so unlike loadResource
		// this never returns null and never reads the file.
		Resource resource = resourceSet.getResource(uri, false);
		return resource != null ? resource : resourceSet.createResource(uri);
	}

	public Resource loadResource(URI uri, boolean loadOnDemand) {
		// With loadOnDemand true, EMF loads a missing resource and signals a read failure with a
		// runtime exception; with false it may return null.
		return resourceSet.getResource(uri, loadOnDemand);
	}

	/** The finishes shipped with the program, read once. */
	public synchronized MaterialTypesGroup getMaterialTypesGroup() {
		// Synchronized so that two threads cannot both create and load the resource. The resource
		// gets the relative URI "materialTypes.xmi" but its content comes from the classpath
		// stream.
		if (materialTypesGroup == null) {
			Resource resource = resourceSet.createResource(URI.createURI("materialTypes.xmi"));
			try (InputStream in = ResourceManagers.class.getResourceAsStream("/materialTypes.xmi")) {
				resource.load(in, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			materialTypesGroup = (MaterialTypesGroup) resource.getContents().get(0);
		}
		return materialTypesGroup;
	}
}
