/*
 * Checks that the folder watcher reports file creation, change and deletion to its listener, goes
 * on reporting after a listener throws, and reports nothing while paused.
 */
package dressing.config.persistence;

import static com.gardaria.supercad.repos.TestSupport.await;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FolderWatchServiceTest {

	@Test
	void changesReachListenersUnlessPaused(@TempDir Path folder) throws Exception {
		// Listeners are called from the watcher's thread while the test thread reads the list, so
		// a copy-on-write list is used.
		List<String> events = new CopyOnWriteArrayList<>();
		FolderWatchService service = new FolderWatchService(folder.toString());
		service.addListener(new FolderChangeListener() {
			public void fileCreated(Path file) {
				if (file.endsWith("bad.xml"))
					throw new IllegalStateException("a listener fails");
				events.add("created " + file.getFileName());
			}

			public void fileModified(Path file) {
				events.add("modified " + file.getFileName());
			}

			public void fileDeleted(Path file) {
				events.add("deleted " + file.getFileName());
			}
		});
		service.init();
		// The extra 300 ms is a margin over the start delay.
		Thread.sleep(3300); // watching starts 3 s after init
		Path file = folder.resolve("a.xml");
		Files.writeString(file, "a");
		Files.writeString(file, "b");
		Files.delete(file);
		// The check only requires that these events are present, so extra modify events from the
		// two writes, or their order, do not fail it.
		await(() -> events.containsAll(List.of("created a.xml", "modified a.xml", "deleted a.xml")));
		// The listener throws for this file; the next creation must still arrive.
		Files.writeString(folder.resolve("bad.xml"), "x");
		Files.writeString(folder.resolve("c.xml"), "c"); // still reported after a listener failed
		await(() -> events.contains("created c.xml"));

		service.pause();
		Files.writeString(folder.resolve("b.xml"), "b");
		// After a pause, 300 ms pass without an event of any kind for b.xml.
		Thread.sleep(300);
		assertFalse(events.stream().anyMatch(e -> e.endsWith("b.xml")));
		service.stop();
	}
}
