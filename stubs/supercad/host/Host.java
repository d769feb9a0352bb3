/*
 * Stand-in for the host program that loads this plug-in: the Eclipse e4 workbench and the OSGi
 * declarative-services runtime, which are not available here. It is not a workbench: it starts the
 * components described by the program's OSGI-INF descriptors (written at build time from their
 * annotations), opens one main window with a menu, and runs handlers through e4 injection.
 */
package supercad.host;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.e4.ui.workbench.modeling.ISelectionListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Host {

	private final IEclipseContext context = EclipseContextFactory.create("host");
	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);
	private final Menu menuBar = new Menu(shell, SWT.BAR);

	public Host(String title) {
		shell.setText(title);
		shell.setMenuBar(menuBar);
		context.set(Display.class, display);
		context.set(Shell.class, shell);
		context.set(ESelectionService.class, new SelectionService());
	}

	public IEclipseContext getContext() {
		return context;
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * Creates every component listed in the manifest's Service-Component header, puts each into the
	 * context under its services, fills its references from the context, then calls its activate
	 * method.
	 */
	public void startComponents() throws Exception {
		URL root = Host.class.getProtectionDomain().getCodeSource().getLocation();
		Manifest manifest;
		try (InputStream in = new URL(root, "META-INF/MANIFEST.MF").openStream()) {
			manifest = new Manifest(in);
		}
		String header = manifest.getMainAttributes().getValue("Service-Component");
		Map<Object, Element> components = new LinkedHashMap<>();
		// Declarative services also accept a wildcard in the header's last path segment; here each
		// entry is opened as a literal path, so a pattern fails.
		for (String path : header.split(",")) {
			Element component;
			try (InputStream in = new URL(root, path.trim()).openStream()) {
				component = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			}
			Element implementation = (Element) component.getElementsByTagName("implementation").item(0);
			Constructor<?> constructor = Class.forName(implementation.getAttribute("class")).getDeclaredConstructor();
			constructor.setAccessible(true);
			Object instance = constructor.newInstance();
			NodeList provides = component.getElementsByTagName("provide");
			for (int i = 0; i < provides.getLength(); i++)
				context.set(((Element) provides.item(i)).getAttribute("interface"), instance);
			components.put(instance, component);
		}
		for (Map.Entry<Object, Element> entry : components.entrySet()) {
			NodeList references = entry.getValue().getElementsByTagName("reference");
			for (int i = 0; i < references.getLength(); i++) {
				Element reference = (Element) references.item(i);
				Field field = entry.getKey().getClass().getDeclaredField(reference.getAttribute("field"));
				field.setAccessible(true);
				field.set(entry.getKey(), context.get(reference.getAttribute("interface")));
			}
		}
		for (Map.Entry<Object, Element> entry : components.entrySet()) {
			String activate = entry.getValue().getAttribute("activate");
			// Declarative services also find non-public activate methods and ones taking a
			// component context, bundle context or map; getMethod finds only a public one with no
			// arguments.
			if (!activate.isEmpty())
				entry.getKey().getClass().getMethod(activate).invoke(entry.getKey());
		}
	}

	public Menu addMenu(String label) {
		MenuItem item = new MenuItem(menuBar, SWT.CASCADE);
		item.setText(label);
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		item.setMenu(menu);
		return menu;
	}

	/** An item that runs the handler's @Execute method, enabled while its @CanExecute allows. */
	public void addHandler(Menu menu, String label, Class<?> handlerClass) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(label);
		menu.addListener(SWT.Show, e -> {
			Object handler = ContextInjectionFactory.make(handlerClass, context);
			item.setEnabled(Boolean.TRUE.equals(ContextInjectionFactory.invoke(handler, CanExecute.class, context, true)));
		});
		item.addListener(SWT.Selection, e -> {
			Object handler = ContextInjectionFactory.make(handlerClass, context);
			ContextInjectionFactory.invoke(handler, Execute.class, context);
		});
	}

	public void addAction(Menu menu, String label, Runnable action) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(label);
		item.addListener(SWT.Selection, e -> action.run());
	}

	/** Opens the main window and runs the event loop until it is closed. */
	public void run() {
		shell.setSize(640, 120);
		shell.open();
		while (!shell.isDisposed()) {
			try {
				if (!display.readAndDispatch())
					display.sleep();
			} catch (RuntimeException | Error e) {
				// as the workbench does: log what an event threw and keep the loop running
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the current selection. Listeners take a workbench part type that is not on this
	 * classpath, so none can exist here and adding one keeps nothing.
	 */
	static class SelectionService implements ESelectionService {
		private Object selection;

		public void setSelection(Object selection) {
			this.selection = selection;
		}

		public void setPostSelection(Object selection) {
			this.selection = selection;
		}

		public Object getSelection() {
			return selection;
		}

		/**
		 * The e4 service gives that part's own selection; this one ignores partId.
		 */
		public Object getSelection(String partId) {
			return selection;
		}

		public void addSelectionListener(ISelectionListener listener) {
		}

		public void removeSelectionListener(ISelectionListener listener) {
		}

		public void addSelectionListener(String partId, ISelectionListener listener) {
		}

		public void removeSelectionListener(String partId, ISelectionListener listener) {
		}

		public void addPostSelectionListener(ISelectionListener listener) {
		}

		public void removePostSelectionListener(ISelectionListener listener) {
		}

		public void addPostSelectionListener(String partId, ISelectionListener listener) {
		}

		public void removePostSelectionListener(String partId, ISelectionListener listener) {
		}
	}
}
