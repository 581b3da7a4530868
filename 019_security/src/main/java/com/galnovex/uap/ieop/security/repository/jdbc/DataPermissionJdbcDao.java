/*
 * Loads DataPermission rows either for one role or for every role a user holds, optionally
 * narrowed by resource type, system and tenant. User lookups resolve roles through a subquery on
 * ieop_role_user, so a user with no role rows gets an empty list. Each query binds its arguments
 * to the ? placeholders in order and maps columns to bean properties via BeanPropertyRowMapper.
 */
package com.galnovex.uap.ieop.security.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class DataPermissionJdbcDao extends BaseJdbcDao<DataPermission>{
	
	/**
	 * Filters on the resource_type column, whereas the system and tenant lookup at the end filters
	 * on resourcetypecode.
	 */
	public List<DataPermission> findAllPermByRoleId(String roleId, String resourceType){	
		String sql = "select * from ieop_dataPermission where role_id= ? and resource_type =?";
    	return this.getJdbcTemplate().query(sql,new Object[]{roleId,resourceType}, 
    		BeanPropertyRowMapper.newInstance(DataPermission.class));
    }

	public List<DataPermission> findAllPermByRoleId(String roleId){
		String sql = "select * from ieop_dataPermission where role_id= ? ";
    	return this.getJdbcTemplate().query(sql,new Object[]{roleId}, 
    		BeanPropertyRowMapper.newInstance(DataPermission.class));
    }
	public List<DataPermission> findAllPermByUserId(String UserId,String resourceType){
		// If a role appears twice for the same user, each permission row is still returned only
		// once, because IN tests membership rather than joining rows.
		String sql = "select * from ieop_dataPermission where role_id in (select role_id from ieop_role_user where user_id = ?) and resource_type =?";
   		return this.getJdbcTemplate().query(sql,new Object[]{UserId,resourceType}, 
   			BeanPropertyRowMapper.newInstance(DataPermission.class));
    }
	@Query("select * from mgr_dataPermission where role_id in (select role_id from mgr_role_user where user_id = ?) ")
	public List<DataPermission> findAllPermByUserId(String UserId){
		// Has no resource-type filter, so it returns all of the user's permissions across every
		// type.
		String sql = "select * from ieop_dataPermission where role_id in (select role_id from ieop_role_user where user_id = ?) ";
  		return this.getJdbcTemplate().query(sql,new Object[]{UserId}, 
   			BeanPropertyRowMapper.newInstance(DataPermission.class));
	}
	/** 用户各角色在某系统、租户下某资源类型的数据权限（客户端 SDK 的 queryDataPerms） */
	public List<DataPermission> findAllPermByUserIdAndResourceTypeCode(String userId, String resourceTypeCode, String sysId, String tenantId){
		// All four values must match exactly. Binding null for any of them returns no rows, since
		// = NULL is never true in SQL.
		String sql = "select * from ieop_datapermission where role_id in (select role_id from ieop_role_user where user_id = ?) and resourcetypecode = ? and sys_id = ? and tenant_id = ?";
		return this.getJdbcTemplate().query(sql, new Object[]{userId, resourceTypeCode, sysId, tenantId},
			BeanPropertyRowMapper.newInstance(DataPermission.class));
	}
}
