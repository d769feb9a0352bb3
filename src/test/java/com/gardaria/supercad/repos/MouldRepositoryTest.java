/*
 * Checks that the mould repository reads every JSON mould file in the workspace mould folder and
 * its subfolders, and skips files with other extensions. It converts millimetre points to metres
 * and moves each outline so its largest x and smallest y meet at the origin. The worker dispatcher
 * is set by field injection, and the test waits on findAll because fetch hands the work to the
 * dispatcher.
 */
package com.gardaria.supercad.repos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.gardaria.supercad.model.Mould;
import com.gardaria.supercad.workers.WorkerDispatcher;

import dressing.config.WorkspaceConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MouldRepositoryTest extends TestSupport {

	@Test
	void loadsEveryJsonFileBelowTheMouldFolderInMetresFromItsPivot() throws Exception {
		Path folder = Path.of(WorkspaceConfiguration.MOULD_FOLDER);
		// Seven values make three pairs plus one left over: (0,0), (1000,0), (1000,500) mm become
		// (0,0), (1,0), (1,0.5) m. With max x 1 and min y 0, subtracting gives (-1,0), (0,0),
		// (0,0.5).
		Files.writeString(folder.resolve("corniche.json"), "{\"points\":[0,0,1000,0,1000,500,7]}");
		Files.createDirectories(folder.resolve("sub"));
		// (0,0) and (2000,1000) mm become (0,0) and (2,1) m; max x 2 and min y 0 give (-2,0) and
		// (0,1).
		Files.writeString(folder.resolve("sub/plinthe.json"), "{\"points\":[0,0,2000,1000]}");
		Files.writeString(folder.resolve("notes.txt"), "{\"points\":[0,0]}");
		MouldRepository repo = new MouldRepository();
		inject(repo, "workerDispatcher", new WorkerDispatcher());
		repo.fetch();
		// Counts only the two names written here, so the wait ends once both are loaded whatever
		// else the folder holds.
		await(() -> repo.findAll().stream().filter(m -> m.toString().matches("corniche|plinthe")).count() == 2);

		Map<String, Mould> moulds = repo.findAll().stream().collect(Collectors.toMap(Mould::toString, m -> m));
		// the odd trailing value is dropped; the max-x, min-y corner becomes the origin
		assertEquals(List.of(new Vector2(-1, 0), new Vector2(0, 0), new Vector2(0, 0.5f)), moulds.get("corniche").getPoints());
		assertEquals(List.of(new Vector2(-2, 0), new Vector2(0, 1)), moulds.get("plinthe").getPoints());
		// The text file holds valid point data, so its absence comes from its extension alone.
		assertEquals(false, moulds.containsKey("notes.txt"));
	}
}
