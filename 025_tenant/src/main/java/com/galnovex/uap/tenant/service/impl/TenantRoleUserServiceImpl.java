/*
 * Removes user-to-role links for one user or for a batch of users.
 */
package com.galnovex.uap.tenant.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.galnovex.uap.tenant.repository.TenantRoleUserDao;
import com.galnovex.uap.tenant.service.itf.ITenantRoleUserService;

/**
 * 用户角色关系service
 */
@Service
public class TenantRoleUserServiceImpl implements ITenantRoleUserService {

	@Autowired
	private TenantRoleUserDao tenantRoleUserDao;

	@Override
	@Transactional
	public void deleteByUserId(String userId) throws Exception {
		tenantRoleUserDao.deleteByUserId(userId);
	}

	@Override
	@Transactional
	public void deleteByUserIds(String[] userIds) throws Exception {
		// A null or empty array returns without calling the dao at all.
		if (userIds != null && userIds.length > 0) {
			tenantRoleUserDao.deleteByUserIds(userIds);
		}
	}
}
