/*
 * CRUD contract for SuperCadProject keyed by UUID, adding hydration, archive and zip extraction,
 * URI export and import, and backup listing.
 */
package com.gardaria.supercad.services;

import dressing.model.SuperCadProject;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface IProjectService extends CrudService<SuperCadProject, UUID> {
    void hydrateProject(SuperCadProject project);

    void archive(SuperCadProject project);
    
    void unarchive(File zipFile, Path out);

    void export(SuperCadProject project, URI path);

    Optional<SuperCadProject> importProject(URI uri);
    
    void backup(SuperCadProject project);
    
    List<Path> getProjectBackups(UUID id);
}
