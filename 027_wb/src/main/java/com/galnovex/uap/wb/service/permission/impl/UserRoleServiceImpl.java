/*
 * Creates, reads and removes user–role bindings. Persistence goes to the security-layer
 * IUserRoleService, and lookups by label or by role plus users go to WBUserRoleDao. Every create
 * and delete first writes "1" under tenantId+"userauthappupdate"; the role-permission service
 * reads this flag to rebuild its cached app maps and resets it to "0". assignUserRole and
 * cancleassignUserRole wrap create and delete and skip them when there is nothing to do.
 */
package com.galnovex.uap.wb.service.permission.impl;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.wb.aop.BpmSynchroAuto;
import com.galnovex.uap.wb.aop.SynchroEnum;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.repository.management.WBUserRoleDao;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class UserRoleServiceImpl implements IUserRoleService {
	@Autowired
	private CacheManager cacheManager;
	@Autowired
	private com.galnovex.uap.ieop.security.service.IUserRoleService  userRoleService;
	@Autowired
	private WBUserRoleDao userRoleDao;

	public WBUserRoleDao getUserRoleDao() {
		return userRoleDao;
	}

	public void setUserRoleDao(WBUserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

	@Override
	@BpmSynchroAuto(target = SynchroEnum.USERROLE, method = "save")
	public void create(List<UserRole> userRoles) throws BusinessException {
		// Fills ids and tenant and sets the stale flag before the save, so the flag stays "1" even
		// if the save throws.
		beforeCreate(userRoles);
		userRoleService.save(userRoles);
	}

	@Override
	public List<UserRole> getByUserId(String userId) throws Exception {
		try {
			return userRoleService.findAllRoleByUserId(userId);
		} catch (Exception e) {
			throw e;
		}
	}


	@Override
	@BpmSynchroAuto(target = SynchroEnum.USERROLE, method = "delete")
	public void delete(List<UserRole> userRoles) throws Exception {
		// Marks the tenant's cached app maps stale before deleting; the flag stays set even if the
		// delete then fails.
		cacheManager.set(CommonUtils.getTenantId()+"userauthappupdate", "1");
		userRoleService.deleteByEntities(userRoles);
	}

	@Override
	public List<String> getRoleIdsByUserId(String userId) throws Exception {
		// One role id per binding in stored order; no bindings give an empty list.
		List<UserRole> userRoleList = getByUserId(userId);
		List<String> roleIds = new ArrayList<String>();
		if(userRoleList != null && !userRoleList.isEmpty()){
			for(UserRole ur : userRoleList){
				roleIds.add(ur.getRoleID());
			}
		}
		return roleIds;
	}

	@Override
	public List<String> getUserIdsByRoleId(String roleId) throws Exception {
		List<String> results = new ArrayList<String>();
		List<UserRole> userRoleList = userRoleService.findAllUserByRoleId(roleId);
		if(userRoleList != null && !userRoleList.isEmpty()){
			for(UserRole i:userRoleList){
				results.add(i.getUserID());
			}
		}
		return results;
	}

	@Override
	public List<String> getUserIdsByLabelCode(String labelCode)
				throws Exception {
			return getUserRoleDao().findUserIdsByLabelCode(labelCode);
		}

	/**
	 * Mutates the caller's entities, filling only a blank id or tenant id, so values already given
	 * are kept.
	 */
	public void beforeCreate(List<UserRole> userRoles) {
		cacheManager.set(CommonUtils.getTenantId()+"userauthappupdate", "1");
		for(UserRole ur : userRoles) {
			if(StringUtils.isBlank(ur.getId())) {
				ur.setId(CommonUtils.getEntityId());
			}
			if(StringUtils.isBlank(ur.getTenantId())) {
				ur.setTenantId(CommonUtils.getTenantId());
			}
		}
	}

	public void beforeCreate(UserRole userRole) {
	}
	
	@Override
	@BpmSynchroAuto(target = SynchroEnum.USERROLE, method = "save")
	@Transactional
	public void assignUserRole(List<UserRole> userRoles) throws Exception {
		// Null or empty input does nothing, and the stale flag is not set.
		if(userRoles!=null&&!userRoles.isEmpty()){
			this.create(userRoles);
		}
		
	}

	@Override
	@BpmSynchroAuto(target = SynchroEnum.USERROLE, method = "delete")
	public List<UserRole> cancleassignUserRole(String roleId,
			List<String> userIds) throws Exception {
		// Only existing bindings of this role for the listed users are deleted, and the list found
		// is returned so the caller sees what was removed.
		List<UserRole> userRoles=this.getUserRoleDao().getByRoleIdAndUserIds(roleId, userIds);
		if(userRoles!=null&&!userRoles.isEmpty()){
			this.delete(userRoles);
		}
		return userRoles;
	}
	
	
	
}
