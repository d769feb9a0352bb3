/*
 * Loads the preferences once per process into an ordered two-level map: first the bundled
 * defaults, then the workspace file, whose entries overwrite same-named ones. Callers read and
 * change values through get and set, and write the whole map back with save. On reading, a key
 * with no dot, or one that starts with a dot, is dropped.
 */
package dressing.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The user's preferences, group → (name → value), stored as {@code group.name=value} in
 * {@code <root>/preferences.properties} over the defaults shipped with the program.
 */
public class UserPreference {

	/**
	 * Created on the first getInstance call, under the class lock, and never reset afterwards.
	 */
	private static UserPreference instance;

	private final Map<String, Map<String, String>> groups = new LinkedHashMap<>();

	/**
	 * The defaults are read first so the user file can override them, while keys present in both
	 * keep the defaults' order; on an IOException the stack trace is printed and whatever was read
	 * so far is kept.
	 */
	private UserPreference() {
		try (InputStream in = UserPreference.class.getResourceAsStream("/default-preferences.properties")) {
			read(new InputStreamReader(in, StandardCharsets.UTF_8));
			File file = getFile();
			if (file.exists()) {
				try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
					read(reader);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized UserPreference getInstance() {
		if (instance == null)
			instance = new UserPreference();
		return instance;
	}

	public static UserPreference getPreference() {
		return getInstance();
	}

	private static File getFile() {
		return new File(WorkspaceConfiguration.getRoot(), "preferences.properties");
	}

	/**
	 * Properties.load calls put once per entry, so overriding put sends each entry straight into
	 * groups in file order, and the Properties table itself stays empty. The key is split at its
	 * first dot: "Control.maxProjectBackUps" gives group "Control", name "maxProjectBackUps", and
	 * "a.b.c" gives group "a", name "b.c".
	 */
	@SuppressWarnings("serial")
	private void read(Reader reader) throws IOException {
		// the keys are taken in the order of the file
		new Properties() {
			@Override
			public synchronized Object put(Object key, Object value) {
				String k = (String) key;
				int dot = k.indexOf('.');
				if (dot > 0)
					set(k.substring(0, dot), k.substring(dot + 1), (String) value);
				return null;
			}
		}.load(reader);
	}

	/**
	 * Returns the live map, not a copy, so iterating it sees later set calls.
	 */
	public Map<String, Map<String, String>> getGroups() {
		return groups;
	}

	public String get(String group, String name) {
		Map<String, String> values = groups.get(group);
		return values == null ? null : values.get(name);
	}

	public void set(String group, String name, String value) {
		groups.computeIfAbsent(group, g -> new LinkedHashMap<>()).put(name, value);
	}

	/**
	 * Throws NumberFormatException when the value is absent (null) or is not an integer.
	 */
	public int getMaxProjectBackUps() {
		return Integer.parseInt(get("Control", "maxProjectBackUps"));
	}

	/**
	 * Flattens the groups back into "group.name" keys; a write failure is only printed and leaves
	 * the in-memory values as they are.
	 */
	public void save() {
		Properties properties = new Properties();
		groups.forEach((group, values) -> values.forEach((name, value) -> properties.put(group + "." + name, value)));
		try (Writer writer = Files.newBufferedWriter(getFile().toPath(), StandardCharsets.UTF_8)) {
			properties.store(writer, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
