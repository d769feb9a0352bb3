package com.gardaria.supercad.repos;

import com.gardaria.supercad.services.CrudService;

import dressing.model.SuperCadProject;

import java.net.URI;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Storage of the projects.
 */
public interface IProjectRepository extends CrudService<SuperCadProject, UUID> {

	/** The first known project matching p. */
	Optional<SuperCadProject> findOneBy(Predicate<SuperCadProject> p);

	/** Reads the project stored in the folder at uri. */
	Optional<SuperCadProject> fetch(URI uri);
}
