/*
 * Supplies the list of available moulds.
 */
package com.gardaria.supercad.repos;

import com.gardaria.supercad.model.Mould;

import java.util.List;

public interface IMouldRepository {

	List<Mould> findAll();
	
}
