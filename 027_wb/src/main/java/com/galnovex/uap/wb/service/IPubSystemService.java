/*
 * Service contract for reading cloud systems by id, as a full list or by status, and for saving a
 * batch, updating one and deleting one by id. Every method may throw BusinessException.
 */
package com.galnovex.uap.wb.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.CloudSystem;
import java.util.List;

/** Registered cloud systems. */
public interface IPubSystemService {
	CloudSystem findById(String id) throws BusinessException;
	List<CloudSystem> queryAll() throws BusinessException;
	List<CloudSystem> queryByStatus(String status) throws BusinessException;
	void saveEntities(List<CloudSystem> systems) throws BusinessException;
	CloudSystem updateEntity(CloudSystem system) throws BusinessException;
	void deleteEntity(String id) throws BusinessException;
}
