package dressing.model;

import dressing.config.WorkspaceConfiguration;
import dressing.ui.engine3d.SceneTexture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The textures of the workspace: images in one folder per category under the texture folder.
 */
public class ModelProvider {

	/** The images of the category's folder (e.g. textures/element), sorted by file name. */
	public static ArrayList<SceneTexture> getTextures(SceneTexture.CATEGORY category) {
		ArrayList<SceneTexture> textures = new ArrayList<>();
		// Case-insensitive: png, jpg, jpeg, bmp and gif; listFiles gives null when the folder is
		// missing.
		File[] files = new File(WorkspaceConfiguration.TEXTURE_FOLDER, category.name().toLowerCase()).listFiles(
				(folder, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|bmp|gif)"));
		if (files != null) {
			// Files sort by path, and all share one folder, so this is name order.
			Arrays.sort(files);
			for (File file : files)
				textures.add(new SceneTexture(file.getPath()));
		}
		return textures;
	}

	public static SceneTexture getTexture(String path) {
		return new SceneTexture(path);
	}
}
