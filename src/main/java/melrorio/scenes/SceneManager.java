package melrorio.scenes;

import dressing.model.persistence.mappers.MapperProvider;

import java.io.File;
import java.io.IOException;

/**
 * Stores scenes as XML. {@link #instance} is set when the libGDX game starts.
 */
public class SceneManager {

	public static SceneManager instance;

	/**
	 * A write failure is printed, and the method returns normally either way.
	 */
	public void saveScene(Scene scene, String path) {
		try {
			MapperProvider.getXmlMapper().write(scene, new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The scene stored at path, an empty scene when there is no such file. */
	public Scene loadScene(String path) {
		File file = new File(path);
		if (!file.exists())
			return new Scene();
		return MapperProvider.getXmlMapper().fromXml(file, Scene.class);
	}
}
