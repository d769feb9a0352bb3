package dressing.config.persistence;

import java.nio.file.Path;

/**
 * Told by {@link FolderWatchService} of the changes in the watched folder.
 */
public interface FolderChangeListener {

	void fileCreated(Path file);

	void fileModified(Path file);

	void fileDeleted(Path file);
}
