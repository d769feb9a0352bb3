/*
 * Runs the file-system project repository and service through a full save and reload. Creating a
 * project writes its XML files, and three concurrent discoveries list it once. Import and
 * hydration bring back its element, scene object and constraint. Backups rotate under the
 * maxProjectBackUps preference, and a backup unarchives to the project layout while a zip entry
 * pointing outside the target is not written. Both objects share one worker dispatcher, and the
 * service gets the repository, all set by field injection before each test.
 */
package com.gardaria.supercad.repos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.gardaria.supercad.services.FileSystemProjectService;
import com.gardaria.supercad.workers.WorkerDispatcher;

import dressing.config.UserPreference;
import dressing.config.WorkspaceConfiguration;
import dressing.model.DesignObject3D;
import dressing.model.Kitchen;
import dressing.model.SuperCadProject;

import melrorio.object3d.WorldObject;
import melrorio.scenes.SceneManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import param.MechanicDesign;
import param.impl.MechanicDesignImpl;

class ProjectPersistenceTest extends TestSupport {

	/**
	 * Minimal world object whose bounds shrink to its position, which translate moves; rotation
	 * and plan outlines do nothing, which is all the scene round trip below needs.
	 */
	static class Box extends WorldObject {
		final Vector3 position = new Vector3();

		public BoundingBox getBounds(BoundingBox out) {
			return out.set(position, position);
		}

		public void translate(float x, float y, float z) {
			position.add(x, y, z);
		}

		public void rotate(float degrees, Vector3 pivot) {
		}

		public List<Vector2[]> getPlanOutlines() {
			return List.of();
		}
	}

	final FileSystemProjectRepo repo = new FileSystemProjectRepo();
	final FileSystemProjectService service = new FileSystemProjectService();

	@BeforeEach
	void setUp() throws Exception {
		WorkerDispatcher dispatcher = new WorkerDispatcher();
		inject(repo, "workerDispatcher", dispatcher);
		inject(service, "workerDispatcher", dispatcher);
		inject(service, "projectRepo", repo);
		// Replaces the shared scene manager so each test starts from a new one.
		SceneManager.instance = new SceneManager();
	}

	/**
	 * The random suffix keeps project and backup folder names apart from those of other tests and
	 * runs in the shared workspace. The design name and the box's constraint (1, 2, 0) are the
	 * values checked after reloading.
	 */
	static SuperCadProject newProject() {
		SuperCadProject project = SuperCadProject.newProject("p-" + UUID.randomUUID());
		MechanicDesign design = new MechanicDesignImpl();
		design.setName("Caisson bas");
		Kitchen kitchen = project.getKitchens().get(0);
		kitchen.getElements().add(new DesignObject3D(design));
		Box box = new Box();
		box.setName("box");
		kitchen.getScene().addActor(box, false);
		kitchen.getScene().addConstraint(box, new Vector3(1, 2, 0));
		return project;
	}

	@Test
	void savedProjectIsDiscoveredAndHydratedBack() throws Exception {
		SuperCadProject project = newProject();
		repo.create(project);
		Path folder = Path.of(project.getProjectDirectory());
		// The project file sits at the folder root and the kitchen's scene under cuisine.
		assertTrue(Files.exists(folder.resolve("proj.xml")) && Files.exists(folder.resolve("cuisine/scene.xml")));
		assertTrue(Files.readString(folder.resolve("cuisine/elements.xml")).contains("Caisson bas"));

		// Three discoveries at once; the count below requires the project to appear once, not once
		// per run.
		List<Thread> refreshes = List.of(new Thread(repo::runProjectDiscovery), new Thread(repo::runProjectDiscovery),
				new Thread(repo::runProjectDiscovery));
		refreshes.forEach(Thread::start);
		for (Thread refresh : refreshes)
			refresh.join();
		assertEquals(1, repo.getAll().stream().filter(p -> p.getId().equals(project.getId())).count());
		// The project is found by id and by a predicate on its name, and both lookups must give
		// the same project.
		assertEquals(project.getName(), repo.getById(project.getId()).get().getName());
		assertEquals(project.getId(), repo.findOneBy(p -> project.getName().equals(p.getName())).get().getId());

		// Import reads from the folder's URI, and the test hydrates the result before reading its
		// elements and scene.
		SuperCadProject read = service.importProject(folder.toUri()).get();
		service.hydrateProject(read);
		Kitchen kitchen = read.getKitchens().get(0);
		assertEquals("Caisson bas", kitchen.getElements().get(0).getMechanicDesignDefinition().getName());
		WorldObject box = kitchen.getScene().getWorldObjects().get(0);
		assertEquals("box", box.getName());
		assertEquals(new Vector3(1, 2, 0), kitchen.getScene().getConstraint(box));
	}

	@Test
	void changedSavesAreBackedUpOldestDroppedAndRestorable(@TempDir Path tmp) throws Exception {
		// Allows two backups; the last line puts the preference back to 10.
		UserPreference.getInstance().set("Control", "maxProjectBackUps", "2");
		SuperCadProject project = newProject();
		MechanicDesign design = project.getKitchens().get(0).getElements().get(0).getMechanicDesignDefinition();
		Path backups = Path.of(WorkspaceConfiguration.getProjectsBackupFolder(), project.getName());
		repo.create(project);
		// The first backup, 0, is written on another thread after create, so the test polls for
		// its checksum file.
		awaitBackup(backups, 0);
		// Removing both files empties the backup folder for the next checks.
		Files.delete(backups.resolve("0.cad"));
		Files.delete(backups.resolve("0.cad.sha"));
		assertTrue(repo.backUp(project)); // an empty backup folder takes a first backup
		assertTrue(Files.exists(backups.resolve("0.cad")));
		// A second backup of the unchanged project is refused.
		assertFalse(repo.backUp(project));
		// Each save renames the design, so backups 1, 2 and 3 follow. With a limit of two, 1 must
		// go once 3 exists, leaving 2 and 3; 0 was already deleted by hand.
		for (int i = 1; i <= 3; i++) {
			design.setName("Caisson " + i);
			repo.create(project);
			awaitBackup(backups, i);
		}
		// Removing the oldest backup can lag behind the new one, so the test waits for it.
		await(() -> !Files.exists(backups.resolve("1.cad")) && !Files.exists(backups.resolve("1.cad.sha")));
		repo.runProjectDiscovery();
		// Sorted because only the set of names is checked, not the order the service returns.
		assertEquals(List.of("2.cad", "3.cad"), service.getProjectBackups(project.getId()).stream()
				.map(p -> p.getFileName().toString()).sorted().toList());

		// The newest backup holds the third name, so the restored elements file must contain it.
		service.unarchive(backups.resolve("3.cad").toFile(), tmp.resolve("restored"));
		assertTrue(Files.readString(tmp.resolve("restored/cuisine/elements.xml")).contains("Caisson 3"));
		// Hand-made zip with one entry that would land beside out and one inside it; only the
		// inner entry may be written.
		Path zip = tmp.resolve("evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("../outside.xml"));
			out.putNextEntry(new ZipEntry("inside.xml"));
		}
		service.unarchive(zip.toFile(), tmp.resolve("out"));
		assertTrue(Files.exists(tmp.resolve("out/inside.xml")));
		assertFalse(Files.exists(tmp.resolve("outside.xml")));
		UserPreference.getInstance().set("Control", "maxProjectBackUps", "10");
	}

	/**
	 * A backup counts as finished once its .sha file is 64 bytes long; a missing file throws
	 * IOException, which reads as not yet.
	 */
	static void awaitBackup(Path folder, int index) throws InterruptedException {
		await(() -> {
			try {
				return Files.size(folder.resolve(index + ".cad.sha")) == 64;
			} catch (IOException e) {
				return false;
			}
		});
	}
}
