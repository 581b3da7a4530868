/*
 * Fills the shared data-permission cache for a user who has just logged in, as one of the
 * after-login steps; with no value, Spring's @Order means lowest precedence. process looks up the
 * user's roles and asks the cache which roles lack an organization entry and which lack a
 * department entry. For each type with gaps, it loads the user's permissions once and saves only
 * the rows belonging to the uncached roles. Because the cache outlives a single login, roles
 * cached during an earlier login are not reloaded.
 */
package com.galnovex.uap.authorization.dataPermission.login;

import com.galnovex.uap.authorization.dataPermission.cache.DataPermissionCacheDetail;
import com.galnovex.uap.authorization.dataPermission.constract.DataPermissionConstract;
import com.galnovex.uap.authorization.dataPermission.service.IDataPermissionService;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.IRoleService;
import com.galnovex.uap.process.login.AbstractAfterLoginProcess;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.portal.model.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order
public class DataPermissionAfterLoginProcess extends AbstractAfterLoginProcess{

	@Autowired
	private IUserRoleService userRoleService;
	
	@Autowired
	private IRoleService roleService;
	
	@Autowired
	private IDataPermissionService dataPermissionService;
	
	@Autowired
	private DefaultCacheManager cacheManager;
	
	
	@Override
	protected void process(User user, Map<String, String> map, Object... obj) throws Exception {
		// 只需缓存角色用户的相关数据权限即可
		List<UserRole> roleList = userRoleService.getByUserId(user.getUserId());
		
		// Cache keys are two-part arrays of resource type and role id, and the organization and
		// department entries are checked separately.
		DataPermissionCacheDetail dataPermissionCacheDetail = cacheManager.getCacheDetail(DataPermissionCacheDetail.class);
		// A role listed twice for the user collapses into one entry here.
		Set<String> roleIdOrg = new HashSet<String>();
		Set<String> roleIdDept = new HashSet<String>();
		// 需要缓存的角色权限信息
		for(UserRole userRole:roleList){
			if(!dataPermissionCacheDetail.exsits(new String[]{DataPermissionConstract.DATA_ORGANIZATION,userRole.getRoleID()})){
				roleIdOrg.add(userRole.getRoleID());
			}
			if(!dataPermissionCacheDetail.exsits(new String[]{DataPermissionConstract.DATA_DEPT,userRole.getRoleID()})){
				roleIdDept.add(userRole.getRoleID());
			}
		}
		
		if(roleIdOrg.size()>0){
			// One query returns the user's organization permissions across all their roles, and
			// the loop below keeps only the uncached roles. Example: roles A and B, with only A
			// cached, give roleIdOrg = {B}, so only B's rows are saved.
			List<DataPermission> dataPermissions= dataPermissionService.findPermsByUserIdAndResourceTypeCode(user.getUserId() ,DataPermissionConstract.DATA_ORGANIZATION,CommonUtils.getSysCode(),CommonUtils.getTenantId());
			List<DataPermission> saveDataPermissions = new ArrayList<DataPermission>();
			for(DataPermission dataPermission :dataPermissions){
				if(roleIdOrg.contains(dataPermission.getRoleId())){
					saveDataPermissions.add(dataPermission);
				}
			}
			// When no rows match, nothing is saved and those roles stay uncached, so the next
			// login queries again.
			if(saveDataPermissions!=null && saveDataPermissions.size()>0){
				dataPermissionCacheDetail.save(saveDataPermissions);
			}
		}
		// Same steps for department data; a role can be cached for one type and not the other.
		if(roleIdDept.size()>0){
			List<DataPermission> dataPermissions= dataPermissionService.findPermsByUserIdAndResourceTypeCode(user.getUserId() ,DataPermissionConstract.DATA_DEPT,CommonUtils.getSysCode(),CommonUtils.getTenantId());
			List<DataPermission> saveDataPermissions = new ArrayList<DataPermission>();
			for(DataPermission dataPermission :dataPermissions){
				if(roleIdDept.contains(dataPermission.getRoleId())){
					saveDataPermissions.add(dataPermission);
				}
			}
			if(saveDataPermissions!=null && saveDataPermissions.size()>0){
				dataPermissionCacheDetail.save(saveDataPermissions);
			}
		}
		
	}
}
