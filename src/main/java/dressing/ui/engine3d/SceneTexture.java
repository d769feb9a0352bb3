package dressing.ui.engine3d;

import java.io.File;

/**
 * A texture image on disk, known by its path; its name is the file's name without extension.
 */
public class SceneTexture {

	public enum CATEGORY {
		ELEMENT
	}

	private final String path;
	private final String name;

	public SceneTexture(String path) {
		this.path = path;
		String file = new File(path).getName();
		// "oak.v2.png" gives "oak.v2"; ".png" gives an empty name.
		name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		// Equal only for the same path string; two spellings of one file differ.
		return other instanceof SceneTexture && ((SceneTexture) other).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
