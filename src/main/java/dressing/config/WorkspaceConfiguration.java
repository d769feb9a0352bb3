package dressing.config;

import java.io.File;

/**
 * Folders of the workspace. The root is the system property {@code supercad.workspace}, by default
 * {@code ~/SuperCad}; folders are created when missing.
 */
public class WorkspaceConfiguration {

	/**
	 * Both are fixed when the class loads, so supercad.workspace must be set before then to move
	 * them.
	 */
	public static final String MOULD_FOLDER = folder(getRoot() + File.separator + "moulds");
	public static final String TEXTURE_FOLDER = folder(getRoot() + File.separator + "textures");

	/**
	 * Creates the root folder when it is missing, on every call.
	 */
	public static String getRoot() {
		String home = System.getProperty("user.home") + File.separator + "SuperCad";
		return folder(System.getProperty("supercad.workspace", home));
	}

	public static String getProjectsPath() {
		return folder(getRoot() + File.separator + "projects");
	}

	public static String getProjectsBackupFolder() {
		// Unlike the other folders, this one is not created here.
		return getProjectsPath() + File.separator + "backup";
	}

	private static String folder(String path) {
		new File(path).mkdirs();
		return path;
	}
}
