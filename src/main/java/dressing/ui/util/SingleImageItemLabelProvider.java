package dressing.ui.util;

import dressing.ui.engine3d.SceneTexture;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Shows a texture by its name and a small thumbnail. Shared by every viewer, so the thumbnails are
 * kept until the display is disposed rather than with one viewer.
 */
public class SingleImageItemLabelProvider extends LabelProvider {

	private static final int SIZE = 32;
	private static SingleImageItemLabelProvider instance;

	private final Map<String, Image> thumbnails = new HashMap<>();

	public static SingleImageItemLabelProvider getInstance() {
		if (instance == null)
			instance = new SingleImageItemLabelProvider();
		return instance;
	}

	@Override
	public String getText(Object element) {
		return ((SceneTexture) element).getName();
	}

	@Override
	public Image getImage(Object element) {
		String path = ((SceneTexture) element).getPath();
		// Unreadable files are stored as null, so containsKey rather than get stops them from
		// being reloaded on every paint.
		if (!thumbnails.containsKey(path)) {
			// This must run on the UI thread, since Display.getCurrent() is null on any other.
			Display display = Display.getCurrent();
			// The dispose hook is registered once, with the first thumbnail, because after that
			// the map is never empty.
			if (thumbnails.isEmpty())
				display.disposeExec(() -> {
					thumbnails.values().forEach(image -> {
						if (image != null)
							image.dispose();
					});
					thumbnails.clear();
				});
			Image image = null;
			try {
				// The image is scaled to 32 by 32 whatever its aspect ratio.
				image = new Image(display, new ImageData(path).scaledTo(SIZE, SIZE));
			} catch (SWTException e) {
				// not an image SWT can read: the name alone is shown
			}
			thumbnails.put(path, image);
		}
		return thumbnails.get(path);
	}
}
