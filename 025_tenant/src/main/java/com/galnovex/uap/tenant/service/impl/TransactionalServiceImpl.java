/*
 * Detaches users from their tenant by clearing each user's tenant id. It then deletes the
 * permission rows for all the given ids in one batch.
 */
package com.galnovex.uap.tenant.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.repository.TenantUserDao;
import com.galnovex.uap.tenant.repository.UserPermissionDao;
import com.galnovex.uap.tenant.service.itf.ITransactionalService;

/**
 * Removes users from their tenant in one transaction: the tenant link and their app grants go, the users stay.
 */
@Service
public class TransactionalServiceImpl implements ITransactionalService {

	@Autowired
	private TenantUserDao userDao;

	@Autowired
	private UserPermissionDao userPermissionDao;

	@Override
	@Transactional
	public void removeFromTenant(String[] userIds) {
		// userIds must not be null. Ids with no user are skipped here, but they are still passed
		// to the batch permission delete below.
		for (String userId : userIds) {
			TenantUser user = userDao.findByUserId(userId);
			if (user != null) {
				user.setTenantId(null);
				userDao.save(user);
			}
		}
		// This runs after the loop in the same transaction, so a runtime exception here also
		// undoes the tenant-id changes.
		userPermissionDao.batchDeleteUserPermission(userIds);
	}
}
