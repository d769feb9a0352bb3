package com.gardaria.supercad.services;

import java.util.List;
import java.util.Optional;

/**
 * Create, read, update and delete of entities of type T keyed by ID.
 */
public interface CrudService<T, ID> {

	/**
	 * Empty when no entity has the given id.
	 */
	Optional<T> getById(ID id);

	List<T> getAll();

	T create(T entity);

	T update(ID id, T entity);

	boolean deleteById(ID id);
}
