/*
 * Loads, lists, imports and extracts SuperCAD projects on disk, with persistence handed to the
 * injected project repository and timed work to the worker dispatcher. hydrateProject reads each
 * kitchen's elements.xml and scene.xml from the project directory, then builds every kitchen's
 * elements in a second pass. getProjectBackups collects the .cad files under the backup folder
 * named after the project. The first call to create also schedules a recurring auto save, and the
 * firstSave flag keeps that to one schedule per instance. unarchive writes a zip archive's file
 * entries under an output folder.
 */
package com.gardaria.supercad.services;

import com.gardaria.supercad.repos.IProjectRepository;
import com.gardaria.supercad.workers.IWorkerDispatcher;

import dressing.config.WorkspaceConfiguration;
import dressing.config.persistence.ResourceManagers;
import dressing.model.Kitchen;
import dressing.model.ProjectManager;
import dressing.model.SuperCadProject;

import melrorio.scenes.Scene;
import melrorio.scenes.SceneManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

import param.MechanicDesign;

/**
 * Project service backed by the file system. Backups of a project are stored
 * as .cad files in a sub-folder of the backups folder named after the project:
 * <pre>//backups folder//{@code <Project Name>}//*.cad</pre>
 */
@Component(service = IProjectService.class)
public class FileSystemProjectService implements IProjectService {
    
    /**
     * Injected by OSGi declarative services; importProject, getProjectBackups, getAll and create
     * all go through it.
     */
    @Reference
    private IProjectRepository projectRepo;
    @Reference
    private IWorkerDispatcher workerDispatcher;

    /**
     * Set to false by the first create call, so only that call schedules the auto save.
     */
    private boolean firstSave = true;
    
    @Override
    public void hydrateProject(SuperCadProject project) {
    ResourceManagers resourceManagers = ResourceManagers.getInstance();

    String rootDir = project.getProjectDirectory();
    // With no project directory, nothing is loaded and the kitchens are not built.
    if (rootDir == null) return;

    // Load element definitions and scene of each kitchen
    for (Kitchen kitchen : project.getKitchens() ) {
		kitchen.setProject(project);
		// Emptied first so that hydrating the same project again replaces the definitions instead
		// of adding duplicates.
		kitchen.getElementDefinitions().clear();
		// Reads rootDir/<kitchen name>/elements.xml; only the MechanicDesign objects among its
		// contents become element definitions.
		Resource resource = resourceManagers.loadResource(URI.createFileURI(rootDir + File.separator + kitchen.getName() + File.separator + "elements.xml"), true);
		
		for (Object obj : resource.getContents()) {
		    if (obj instanceof MechanicDesign) {
		    	kitchen.getElementDefinitions().add((MechanicDesign) obj);
		    }
		}
		
		// wait until the scene manager is available
		do {
		    // Prints on each pass and loops until the static SceneManager.instance is non-null;
		    // the body runs at least once even when it is already set.
		    System.out.println("loading...");
		} while(SceneManager.instance == null);
		
		// scene.xml sits in the same kitchen folder as elements.xml.
		Scene scene = SceneManager.instance.loadScene(rootDir + File.separator + kitchen.getName() + File.separator + "scene.xml");
		
		kitchen.setScene(scene);
    }

    // Elements are built only after every kitchen has its definitions and scene.
    if (project.getKitchens() != null) {
		for (Kitchen kitchen : project.getKitchens()) {
		    kitchen.buildElements();
		}
    }

    }

    @Override
    public void archive(SuperCadProject project) {
    	

    }
    
    @Override
    public void export(SuperCadProject project, java.net.URI path) {
    	

    }

    @Override
    public Optional<SuperCadProject> importProject(java.net.URI uri) {
	return projectRepo.fetch(uri);
    }

    @Override
    public void backup(SuperCadProject project) {

    }
    
    public long calculateChecksum(SuperCadProject project) {
	return 0;

    }

    @Override
    public List<Path> getProjectBackups(UUID id) {
    	// An unknown id gives an empty list.
    	Optional<SuperCadProject> project = projectRepo.getById(id);
    	List<Path> backups = new ArrayList<>();
    	if (project.isPresent()) {
    		
    		// Backups for a project called "Kitchen A" are looked for under <backup
    		// folder>/Kitchen A.
    		Path path = Path.of(WorkspaceConfiguration.getProjectsBackupFolder(), project.get().getName());
    		// Files.walk recurses into subfolders; try-with-resources closes the stream. The
    		// extension test is case-insensitive, so "a.CAD" matches.
    		try (Stream<Path> walk = Files.walk(path)) {
    			List<Path> backupFiles =
    					walk
    					.filter(candidate -> Files.isRegularFile(candidate))
    					.filter(file -> file.getFileName().toString().toLowerCase().endsWith(".cad"))
    					.toList();
    			backups.addAll(backupFiles);
    		} catch (IOException e) {
    			// A folder that does not exist makes Files.walk throw; the error is printed and
    			// the list stays empty, because addAll runs only after the whole walk has
    			// finished.
    			e.printStackTrace();
    		}
    	}
    	return backups;
    }

    @Override
    public Optional<SuperCadProject> getById(UUID id) {
	return Optional.empty();
    }

    @Override
    public List<SuperCadProject> getAll() {
	return projectRepo.getAll();
    }

    /**
     * On first creation, schedules a periodic auto save of the current project.
     */
    @Override
    public SuperCadProject create(SuperCadProject entity) {
	SuperCadProject result = projectRepo.create(entity);
	if (firstSave) {
		//5min auto save
		Runnable autoSaveTask = () -> {
		    System.out.println("auto saving at: "+LocalTime.now().toString());
		    // Each run saves the current project through create; firstSave is already false by
		    // then, so the task does not schedule itself again.
		    create(ProjectManager.getManager().getCurrentProject());
		};
	    // 300000 ms, or five minutes, is passed both as the first argument and as the period.
	    long period = 300_000;
    	workerDispatcher.scheduleTask(autoSaveTask, period, period);
    	firstSave = false;
	}
	return result;
    }

    @Override
    public SuperCadProject update(UUID id, SuperCadProject entity) {
	return null;
    }

    @Override
    public boolean deleteById(UUID id) {
	return false;
    }
    
    @Override
    public void unarchive(File zipFile, Path out) {
    	 

     try {

            Path zipPath = Paths.get(zipFile.getAbsolutePath());
        try {
           // Creates the output folder and any missing parents; an existing folder is accepted.
           // The returned path becomes the root for all entries.
           Path root = Files.createDirectories(out);
           try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(zipPath))) {

           ZipEntry entry;
           while ((entry = zis.getNextEntry()) != null) {
              String entryName = entry.getName().replace("\\", "/");

              // An entry whose name is empty is skipped.
              if (entryName.isEmpty()) {
                 zis.closeEntry();
                 continue;
              }

              String name = entry.getName();
              System.out.println(name);

              // Directory entries write nothing; the folders a file needs are made from its parent
              // path before it is written.
              if (!entry.isDirectory()) {
                 /*Extract the file contents into the output directory*/
                 Path path = root.resolve(name).normalize();
                 /*Skip entries that would be written outside the output directory*/
                 if (!path.startsWith(root.normalize())) {
                    // An entry named like "../x.txt" normalizes to a path outside root and is
                    // skipped.
                    zis.closeEntry();
                    continue;
                 }
                 // readAllBytes reads only up to the end of the current entry.
                 byte[] buffer = zis.readAllBytes();
                 Files.createDirectories(path.getParent());
                 Files.write(path, buffer);
              }

              zis.closeEntry();
           }

           }


        } catch (Exception e) {
           // Any failure while opening or reading stops the extraction; it is printed and not
           // rethrown, and files already written stay on disk.
           e.printStackTrace();
        }
     } catch(Exception e){
        e.printStackTrace();
     }
    }

}
