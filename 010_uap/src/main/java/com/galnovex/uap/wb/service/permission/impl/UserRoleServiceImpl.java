/*
 * Adapts the security module's user-role service to this module's IUserRoleService, so callers
 * work with simple id lists and this module's BusinessException. Writes through create or delete
 * first set a per-tenant cache key, the current tenant id followed by "userauthappupdate", to "1",
 * then call the delegate, then run afterSave, which clears cached role permissions for each
 * affected user through RbacCacheManager. Reads either pass straight to the delegate or reduce its
 * UserRole lists to user or role ids. Label and role-plus-user queries go to WBUserRoleDao
 * instead, scoped by the current tenant and system code.
 */
package com.galnovex.uap.wb.service.permission.impl;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.ieop.security.cache.RbacCacheManager;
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

public class UserRoleServiceImpl  implements IUserRoleService{

	@Autowired
	private CacheManager cacheManager;
	
	/**
	 * Fully qualified because its simple name is the same as the interface this class implements.
	 */
	@Autowired
	private com.galnovex.uap.ieop.security.service.IUserRoleService userRoleService;
	
	public WBUserRoleDao getUserRoleDao() {
		return userRoleDao;
	}

	public void setUserRoleDao(WBUserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

	@Autowired
	private WBUserRoleDao userRoleDao;
	
	
	/**
	 * beforeCreate fills blank id, tenant and system fields first. The delegate's exception is
	 * rewrapped with its cause kept, and afterSave runs only when the save did not throw.
	 */
	@Override
	@BpmSynchroAuto(target=SynchroEnum.USERROLE,method="save")
	public void create(List<UserRole> userRoles) throws BusinessException {
		beforeCreate(userRoles);
		try {
			userRoleService.save(userRoles);
		} catch (com.galnovex.iuap.iweb.exception.BusinessException e) {
			throw new BusinessException(e.getMessage(),e);
		}
		afterSave(userRoles);
	}
	
	@Override
	public List<UserRole> getByUserId(String userId) throws Exception {
		return userRoleService.findAllRoleByUserId(userId);
	}

	
	@Override
	@BpmSynchroAuto(target=SynchroEnum.USERROLE,method="delete")
	public void delete(List<UserRole> userRoles) throws Exception {
		//标记权限更新
		cacheManager.set(CommonUtils.getTenantId()+"userauthappupdate", "1");
		// The cache flag is set before the delete, so it stays set even if the delete throws.
		userRoleService.deleteByEntities(userRoles);
		afterSave(userRoles);
	}

	/**
	 * Returns an empty list, never null, when the user has no roles; for example two UserRole rows
	 * give their two role ids in the delegate's order.
	 */
	@Override
	public List<String> getRoleIdsByUserId(String userId) throws Exception {
		List<UserRole> userRoleList = getByUserId(userId);
		List<String> roleIds = new ArrayList<String>();
		if(userRoleList!=null && !userRoleList.isEmpty()){
			for (UserRole ur : userRoleList) {
				roleIds.add(ur.getRoleID());
			}
		}
		return roleIds;
	}
	
	@Override
	public List<String> getUserIdsByRoleId(String roleId) throws Exception{
		List<String> results = new ArrayList<String>();
		List<UserRole> userRoleList =  userRoleService.findAllUserByRoleId(roleId);
		if(userRoleList!=null && !userRoleList.isEmpty()){
			for (UserRole i : userRoleList) {
				results.add(i.getUserID());
			}
		}
		return results;
	}

	@Override
	public List<String> getUserIdsByLabelCode(String lableCode) throws Exception{
		return getUserRoleDao().findUserIdsByLabelCode(lableCode,CommonUtils.getTenantId(),CommonUtils.getSysCode());
	}
	
	/**
	 * 保存前处理
	 * @param userRoles
	 */
	public void beforeCreate(List<UserRole> userRoles){
		// Marks the tenant's user authorization data as changed before any entity is touched.
		cacheManager.set(CommonUtils.getTenantId()+"userauthappupdate", "1");
		// Mutates the caller's entities in place; existing ids, tenant and system values are kept,
		// and a null list throws NullPointerException.
		for (UserRole ur : userRoles) {
			if(StringUtils.isBlank(ur.getId())){
				ur.setId(CommonUtils.getEntityId());
			}
			if(StringUtils.isBlank(ur.getTenantId())){
				ur.setTenantId(CommonUtils.getTenantId());
			}
			if(StringUtils.isBlank(ur.getSysId())){
				ur.setSysId(CommonUtils.getSysCode());
			}
		}
	}
	
	/**
	 * 保存前处理
	 * @param userRole
	 */
	public void beforeCreate(UserRole userRole){
	}

	@Override
	@BpmSynchroAuto(target=SynchroEnum.USERROLE,method="save")
	@Transactional
	public void assignUserRole(List<UserRole> userRoles) throws Exception {
		// Null or empty input returns early, so no cache flag is set and no save or permission
		// clearing happens.
		if(userRoles==null || userRoles.isEmpty()){
			return;
		}
		create(userRoles);
		
	}

	@Override
	@BpmSynchroAuto(target=SynchroEnum.USERROLE,method="delete")
	public List<UserRole> cancleassignUserRole(String roleId,List<String> userIds) throws Exception {
		// The found list is returned even when null or empty, and delete runs only when it has
		// entries.
		List<UserRole> userRoles = getUserRoleDao().getByRoleIdAndUserIds(roleId,userIds);
		if(userRoles!=null && !userRoles.isEmpty()){
			delete(userRoles);
		}
		return userRoles;
	}
	
	@Override
	@Transactional
	public void cancelUserRole(String userId,List<String> roleIds) throws Exception {
		// Deletes through the DAO rather than the delegate, and does not set the cache flag that
		// delete sets.
		getUserRoleDao().deleteByUserIdAndRoleIds(userId,roleIds);
		List<UserRole> userRoles = new ArrayList<UserRole>();
		// afterSave reads only the user id, so a single placeholder record for this user is enough
		// to clear their cached role permissions.
		UserRole ur = new UserRole();
		ur.setTenantId(CommonUtils.getTenantId());
		ur.setSysId(CommonUtils.getSysCode());
		ur.setUserID(userId);
		userRoles.add(ur);
		afterSave(userRoles);
	}
	
	/**
	 * 保存后处理
	 * 清理角色相关缓存
	 * @param userRoles
	 */
	protected void afterSave(List<UserRole> userRoles){
		// Clearing uses the current tenant and system code, not the values on each record, and
		// runs once per record, so repeated users are cleared repeatedly. Any failure is printed
		// and swallowed, so a cache problem never fails a write that has already happened.
		try {
			if(userRoles!=null){
				for (UserRole userRole : userRoles) {
					RbacCacheManager.getInstance()
					.clearRolePermission(CommonUtils.getTenantId(), CommonUtils.getSysCode(), 
							userRole.getUserID());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
