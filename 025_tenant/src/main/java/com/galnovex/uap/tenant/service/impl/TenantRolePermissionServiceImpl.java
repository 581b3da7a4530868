/*
 * Stores and removes a role's permission rows (role id to permission id). replaceRolePermissions
 * deletes the role's rows and then saves the new list in one transaction, and findByRoleId returns
 * just the permission ids.
 */
package com.galnovex.uap.tenant.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.galnovex.uap.tenant.entity.TenantRolePermission;
import com.galnovex.uap.tenant.repository.TenantRolePermissionDao;
import com.galnovex.uap.tenant.service.itf.ITenantRolePermissionService;
import com.galnovex.uap.tenant.utils.IDGenerator;

/**
 * 角色权限service
 */
@Service
public class TenantRolePermissionServiceImpl implements ITenantRolePermissionService {

	@Autowired
	private TenantRolePermissionDao permissionDao;

	@Override
	@Transactional
	public void saveRolePermissions(List<TenantRolePermission> permissionList) throws Exception {
		for (TenantRolePermission p : permissionList) {
			saveRolePermission(p);
		}
	}

	@Override
	@Transactional
	public void deletePermissionByRoleId(String roleId) {
		permissionDao.deleteByRoleId(roleId);
	}

	@Override
	@Transactional
	public void replaceRolePermissions(String roleId, List<TenantRolePermission> permissionList) throws Exception {
		// The delete must come first, or the new rows would be removed with the old ones. Both
		// steps share this transaction, so a runtime exception while saving also undoes the
		// delete.
		deletePermissionByRoleId(roleId);
		saveRolePermissions(permissionList);
	}

	/** The ids of the role's permissions. */
	@Override
	public List<String> findByRoleId(String roleId) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (TenantRolePermission p : permissionDao.findByRoleId(roleId)) {
			ids.add(p.getPermissionId());
		}
		return ids;
	}

	@Override
	@Transactional
	public void saveRolePermission(TenantRolePermission permission) throws Exception {
		// A blank id is replaced with a generated one, so new rows can be passed without ids.
		if (StringUtils.isBlank(permission.getId())) {
			permission.setId(IDGenerator.generate());
		}
		permissionDao.save(permission);
	}

	@Override
	@Transactional
	public void deleRolePermission(String key) throws Exception {
		// The key is the row's own id, not a role or permission id.
		permissionDao.delete(key);
	}

	@Override
	@Transactional
	public void deleByRoleAndPerm(String roleId, String appId) throws Exception {
		// The second argument is matched against the permission id column.
		permissionDao.deleteByRoleIdAndPermissionId(roleId, appId);
	}
}
