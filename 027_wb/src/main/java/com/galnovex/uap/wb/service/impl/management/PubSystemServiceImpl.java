/*
 * Reads, saves, updates and deletes cloud system records through one DAO. Batch saving checks each
 * code and fills missing ids before a single save call.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.CloudSystem;
import com.galnovex.uap.wb.repository.CloudSystemDao;
import com.galnovex.uap.wb.service.IPubSystemService;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/** Registered cloud systems (wb_cloud_system). */
public class PubSystemServiceImpl implements IPubSystemService {

	@Autowired
	private CloudSystemDao cloudSystemDao;

	@Override
	public CloudSystem findById(String id) throws BusinessException {
		return cloudSystemDao.findById(id);
	}

	@Override
	public List<CloudSystem> queryAll() throws BusinessException {
		return cloudSystemDao.queryAll();
	}

	@Override
	public List<CloudSystem> queryByStatus(String status) throws BusinessException {
		return cloudSystemDao.findByStatus(status);
	}

	@Override
	@Transactional
	public void saveEntities(List<CloudSystem> systems) throws BusinessException {
		for (CloudSystem system : systems) {
			// Any code that is already stored aborts the whole batch before anything is saved.
			if (cloudSystemDao.findByCode(system.getCode()) != null) {
				throw new BusinessException("system " + system.getCode() + " is registered already");
			}
			// An id is filled in only when blank, in the same pass as the code check.
			if (StringUtils.isBlank(system.getId())) {
				system.setId(UUID.randomUUID().toString());
			}
		}
		// The list is saved in one call, only after every item has passed the check.
		cloudSystemDao.save(systems);
	}

	@Override
	@Transactional
	public CloudSystem updateEntity(CloudSystem system) throws BusinessException {
		return cloudSystemDao.save(system);
	}

	@Override
	@Transactional
	public void deleteEntity(String id) throws BusinessException {
		cloudSystemDao.delete(id);
	}
}
