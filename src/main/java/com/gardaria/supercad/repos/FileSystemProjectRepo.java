/*
 * Keeps an in-memory list of projects, each read from a proj.xml in a folder under the workspace
 * projects path, and writes projects back to disk. Activation starts discovery on a background
 * thread; getById and getAll start it again whenever the list is empty, while findOneBy only
 * searches the current list. Saving writes proj.xml, then one subfolder per kitchen with
 * elements.xml and scene.xml, then starts a background backup. Backups are numbered .cad files
 * with matching .sha hashes, and surplus old ones are deleted through the worker dispatcher.
 */
package com.gardaria.supercad.repos;

import com.gardaria.supercad.workers.IWorkerDispatcher;

import dressing.config.UserPreference;
import dressing.config.WorkspaceConfiguration;
import dressing.config.persistence.ResourceManagers;
import dressing.io.FileUtils;
import dressing.io.IOUtilities;
import dressing.model.DesignObject3D;
import dressing.model.Kitchen;
import dressing.model.SuperCadProject;
import dressing.model.persistence.mappers.MapperProvider;

import melrorio.scenes.SceneManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

import param.MechanicDesign;

@Component(service = IProjectRepository.class)
public class FileSystemProjectRepo implements IProjectRepository {

	@Reference
	private IWorkerDispatcher workerDispatcher;
	
	/**
	 * Volatile and replaced whole by discovery rather than edited, so readers on other threads see
	 * either the old list or the complete new one.
	 */
	private volatile List<SuperCadProject> projects = new ArrayList<SuperCadProject>();
	
	@Activate
	public void refresh() {

		// Discovery runs on a new thread, so the project list may still be empty when refresh
		// returns.
		Thread t = new Thread(() -> {
			runProjectDiscovery();
		});
		t.start();
	}

	/**
	 * Rebuilds the list from each subfolder of the projects path, skipping the tmp, backup and
	 * Archive folders. One discovery runs at a time, and the list is replaced only once it is full.
	 */
	public synchronized void runProjectDiscovery() {
		List<SuperCadProject> found = new ArrayList<SuperCadProject>();
		File file = new File(WorkspaceConfiguration.getProjectsPath());

		// Creating an object of FilenameFilter
		String[] directories = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});
		// no projects folder yet: no projects
		if (directories == null)
			directories = new String[0];
		// Only direct subfolders are candidates; a folder whose proj.xml can't be read yields null
		// and is left out.
		for (String directory : directories) {
			if (directory.contentEquals("tmp"))
				continue;
			if (directory.contentEquals("backup"))
				continue;
			if (directory.contentEquals("Archive"))
				continue;
			String rootDir = WorkspaceConfiguration.getProjectsPath() + File.separator + directory;
			try {
				SuperCadProject project = readProjectFromDisk(rootDir);
				if (project != null) {
					found.add(project);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		projects = found;

	}

	@Override
	public Optional<SuperCadProject> findOneBy(Predicate<SuperCadProject> p) {
		return projects.stream().filter(p).findFirst();
	}

	/**
	 * Reads rootDir/proj.xml through the XML mapper, runs initAfterRead, then records rootDir as
	 * the project directory; any failure, including a missing file, is printed and gives null.
	 */
	public SuperCadProject readProjectFromDisk(String rootDir) throws FileNotFoundException {

		SuperCadProject project = null;
		File file = new File(rootDir + File.separator + "proj.xml");
		try {

			project = MapperProvider.getXmlMapper().fromXml(file, SuperCadProject.class);
			project.initAfterRead();
			project.setProjectDirectory(rootDir);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return project;
	}

	/**
	 * Writes one kitchen into the folder at path, creating it if needed: its element definitions
	 * go to elements.xml and its scene to scene.xml.
	 */
	@SuppressWarnings("resource")
	private void saveKitchen(Kitchen kitchen, Path path) {

		ResourceManagers resourceManagers = ResourceManagers.getInstance();

		File kitchenDir = path.toFile();
		kitchenDir.mkdirs();
		kitchenDir.setExecutable(true);
		kitchenDir.setWritable(true);
		kitchenDir.setReadable(true);

		File file = new File(kitchenDir + "/elements.xml");

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		URI uri = URI.createFileURI(file.getAbsolutePath());
		Resource resource = resourceManagers.getResource(uri);
		// Both the resource and the kitchen's definition list are emptied and then refilled with
		// the same objects, so afterwards they match the current elements and no stale definition
		// remains.
		resource.getContents().clear();
		kitchen.getElementDefinitions().clear();

		for (DesignObject3D designObject : kitchen.getElements()) {

			// Elements with no mechanic design definition are neither saved nor listed.
			if (designObject.getMechanicDesignDefinition() == null)
				continue;

			MechanicDesign eobject = designObject.getMechanicDesignDefinition();
			resource.getContents().add(eobject);
			kitchen.getElementDefinitions().add(eobject);
		}

		try {
			// A failed save is only printed; the scene is still written below.
			resource.save(ResourceManagers.saveOptions);
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		Path scenePath = path.resolve("scene.xml");
		SceneManager.instance.saveScene(kitchen.getScene(), scenePath.toString());
	}

	/**
	 * Zips the project folder into memory and stores it as the next numbered backup in the backup
	 * folder's subfolder named after the project. Returns false when zipping or writing fails, or
	 * when the hash equals the newest backup's hash so nothing is written; true once a new backup
	 * is written.
	 */
	public boolean backUp(SuperCadProject project) {
	
		Path folder = Path.of(project.getProjectDirectory());
		byte[] zipData = null;
		String currentHash = null;
		try {
			zipData = FileUtils.zipFolder(folder, ".xml");
			currentHash = IOUtilities.hashBytes(zipData);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		String projectName = project.getName();
		Path backupPath = Path.of(WorkspaceConfiguration.getProjectsBackupFolder()).resolve(projectName);
		File backupFolder = backupPath.toFile();
		
		int backupIndex = 0;
		List<File> backupsFiles = null;
		File[] existingBackUps = backupFolder.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				if (pathname.isFile() && pathname.getName().endsWith(".cad")) {
					return true;
				}
				return false;
			}
		});
		// A missing folder lists null; one with no backup left in it is treated as a first backup.
		if (existingBackUps != null && existingBackUps.length > 0) {
			
			backupsFiles = Arrays.asList(existingBackUps);
			// Sorts by the number before the first dot, newest first, comparing numerically, so
			// 10.cad comes before 9.cad.
			backupsFiles.sort((f1,f2) -> {
				String fileName1 = f1.getName();
				Integer index1 = Integer.parseInt(fileName1.substring(0, fileName1.indexOf('.')));
				String fileName2 = f2.getName();
				Integer index2 = Integer.parseInt(fileName2.substring(0, fileName2.indexOf('.')));
				return index2 - index1;
			});
			
			File lastBackup = backupsFiles.get(0);
			// The newest backup's hash sits beside it as N.cad.sha; if it can't be read, lastHash
			// stays null and a new backup is written anyway.
			File lastBackUpHash = new File(lastBackup.getAbsolutePath()+".sha");
	
			// get last computed checksum
  		  String lastHash = null;  		  
	        try { 	    				  
	           FileInputStream stream = new FileInputStream(lastBackUpHash);
	           lastHash = new String ( stream.readAllBytes() ); 
	           stream.close();
	        } catch(Exception e) {

	       }
			
			if (lastHash != null && lastHash.equals(currentHash)) {
				// nothing to do backup folder is identical to current working folder
				return false;
			}
			String lastBackupName = lastBackup.getName();
			// The next index follows the newest, e.g. newest 10.cad gives 11.cad; with no backups
			// the index stays 0, giving 0.cad.
			backupIndex = Integer.parseInt(lastBackupName.substring(0,lastBackupName.indexOf('.')));		
			backupIndex++;
		} else {
			backupFolder.mkdirs();
		}
		Path output = backupPath.resolve(backupIndex+".cad");
		Path outputHash = backupPath.resolve(backupIndex+".cad.sha");
		try {			
			Files.write(output, zipData);
			Files.write(outputHash, currentHash.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// backupsFiles lists only the backups that existed before this write, newest first, so the
		// one just written is never deleted and counts as one of the kept backups.
		if (backupsFiles!= null && backupsFiles.size() >= UserPreference.getInstance().getMaxProjectBackUps()) {
				cleanBackups(backupsFiles);
		}
		return true;
	}

	/**
	 * Deletion is queued rather than done here, so the files may still exist when backUp returns.
	 * Example: maximum 3, existing 4, 3, 2, 1, 0 and 5 just written: i starts at 2, deleting 2, 1
	 * and 0 and keeping 5, 4 and 3. A maximum of 0 or 1 starts at 0, keeping only the new backup.
	 */
	private void cleanBackups(List<File> backupsFiles) {
		int maxBackups = UserPreference.getInstance().getMaxProjectBackUps();
		// Keeps the first maxBackups - 1 entries, i.e. the newest, beside the one just written, and
		// queues deletion of each older .cad file and its .sha file on the worker dispatcher.
		for (int i = Math.max(maxBackups - 1, 0); i < backupsFiles.size(); i++) {
			Path backupFile = Path.of(backupsFiles.get(i).getAbsolutePath());
			Path hashFilePath = Path.of(backupsFiles.get(i).getAbsolutePath()+".sha");
			Runnable deleteBackTask = () -> FileUtils.deleteFile(backupFile);
			Runnable deleteHashTask = () -> FileUtils.deleteFile(hashFilePath);
			workerDispatcher.postRunnable(deleteBackTask);
			workerDispatcher.postRunnable(deleteHashTask);
		}
	}

	@Override
	public Optional<SuperCadProject> getById(UUID id) {
		// An empty list triggers a background rediscovery but is still searched at once, so the
		// first call can come back empty.
		if (projects.isEmpty()) {
			refresh();
		}
		return projects.stream().filter(project -> project.getId().equals(id)).findFirst();
	}

	@Override
	public List<SuperCadProject> getAll() {
		if (projects.isEmpty()) {
			refresh();
		}
		// Returns the current list object itself, not a copy; a later discovery replaces the field
		// rather than changing this list.
		return projects;
	}

	@Override
	public SuperCadProject create(SuperCadProject entity) {
		UserPreference.getPreference().save();
		
		// The entity's project directory must already be set; it and any missing parents are
		// created.
		Path projectFolderPath = Paths.get(entity.getProjectDirectory());
		File dir = projectFolderPath.toFile();
		dir.mkdirs();
		
		File file = projectFolderPath.resolve("proj.xml").toFile();

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			MapperProvider.getXmlMapper().write(entity, file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			MapperProvider.getXmlMapper().write(entity, baos);
		} catch (Exception e) {

			e.printStackTrace();
		}

		for (Kitchen kitchen : entity.getKitchens()) {
			// Each kitchen's subfolder is named after the kitchen, so two kitchens with the same
			// name write into the same folder.
			Path kitchenPath = projectFolderPath.resolve(kitchen.getName());
			saveKitchen(kitchen, kitchenPath);
		}

		// The backup runs on its own thread after the files above are written, so create returns
		// before the backup finishes.
		Thread t = new Thread(() -> {
			backUp(entity);
		});
		t.start();
		return entity;
	}

	@Override
	public boolean deleteById(UUID id) {
		return false;
	}

	@Override
	public SuperCadProject update(UUID id, SuperCadProject entity) {
		return null;
	}

	@Override
	public Optional<SuperCadProject> fetch(java.net.URI uri) {	
		Path path = Paths.get(uri);
		SuperCadProject result = null;
		try {
			result = readProjectFromDisk(path.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return Optional.ofNullable(result);
	}

}
