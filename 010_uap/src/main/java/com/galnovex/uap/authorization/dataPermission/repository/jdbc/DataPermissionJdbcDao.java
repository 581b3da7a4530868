/*
 * Runs data-permission queries and deletes against ieop_datapermission with plain JDBC, mapping
 * rows onto DataPermission by column name. Statements with variable-length IN lists get one
 * placeholder per element, so the values are bound as parameters rather than written into the SQL
 * text.
 */
package com.galnovex.uap.authorization.dataPermission.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class DataPermissionJdbcDao extends BaseJdbcDao<DataPermission>{
	/**
	 * 根据角色ID,类型编码获取角色拥有的数据权限
	 * @param roleId
	 * @param resourceType
	 * @return
	 */
	public List<DataPermission> findAllPermByRoleId(String roleId, String resourceType) {
		String sql ="select * from ieop_datapermission where role_id= ? and resource_type =?";
		return getJdbcTemplate().query(sql, new Object[]{roleId, resourceType }, BeanPropertyRowMapper.newInstance(DataPermission.class));
	}
	
	/**
	 * 根据角色ID
	 * @param roleId
	 * @return
	 */
	public List<DataPermission> findAllPermByRoleId(String roleId) {
		String sql ="select * from ieop_datapermission where role_id= ? ";
		return getJdbcTemplate().query(sql, new Object[]{roleId }, BeanPropertyRowMapper.newInstance(DataPermission.class));
	}
	
	
	

	/**
	 * 获取所有的数据权限根据用户ID
	 * @return
	 */
	public List<DataPermission> findAllPermByUserIdAndResourceTypeCode(String UserId, String resourceTypeCode, String sysId, String tenantId) {
		// The user's roles come from ieop_role_user, so this returns the permissions of every role
		// the user holds, limited to one resource type code, system and tenant.
		String sql ="select * from ieop_datapermission where role_id in (select role_id from ieop_role_user where user_id = ?) and resourcetypecode =? and sys_Id=? and tenant_Id=? ";
		return getJdbcTemplate().query(sql, new Object[]{UserId,resourceTypeCode,sysId,tenantId }, BeanPropertyRowMapper.newInstance(DataPermission.class));
	}
	
	/**
	 * 获取所有的数据权限根据用户ID
	 * @return
	 */
	@Query(value="select * from ieop_datapermission where role_id in (select role_id from ieop_role_user where user_id = ?) ",nativeQuery = true)
	public List<DataPermission> findAllPermByUserId(String UserId) {
		// This string is what runs. It reads role membership from ieop_role_user and applies no
		// system or tenant filter.
		String sql ="select * from ieop_datapermission where role_id in (select role_id from ieop_role_user where user_id = ?) ";
		return getJdbcTemplate().query(sql, new Object[]{UserId }, BeanPropertyRowMapper.newInstance(DataPermission.class));
	}
	
	public void delete(String[] ids) {
		// Returning early avoids building an empty IN list, which is not valid SQL.
		if(ids == null||ids.length==0){
			return;
		}
		// 每个ID一个绑定参数
		StringBuffer st =new StringBuffer();
		// Example: three ids build ?,?,? and the statement ends in id in (?,?,?); the last element
		// gets no trailing comma.
		for(int i=0;i<ids.length;i++){
			if(i==ids.length-1){
				st.append("?");
			}else{
				st.append("?").append(",");
			}
		}
		String sql ="delete from ieop_datapermission where id in ("+st.toString()+")";
		// The cast passes the ids as the varargs argument array, one value for each placeholder.
		getJdbcTemplate().update(sql, (Object[]) ids);
	}
	/**
	 * 根据资源ID查询
	 * @param resourceids
	 * @param sysId
	 * @param tenantId
	 * @param resourceTypeCode
	 * @param roleId
	 * @return
	 */
	public List<DataPermission> findAllPermByByResourceIds(String[] resourceids, String sysId, String tenantId,
			String resourceTypeCode, String roleId) {
		// An empty array returns an empty list without a query. Callers must pass a non-null
		// array, since reading its length would throw NullPointerException.
		if(resourceids.length==0){
			return new ArrayList<DataPermission>();
		}
		// 每个资源ID一个绑定参数
		StringBuffer st =new StringBuffer();
		for(int i=0;i<resourceids.length;i++){
			if(i==resourceids.length-1){
				st.append("?");
			}else{
				st.append("?,");
			}
		}
		String sql ="select * from ieop_datapermission where sys_id =? and tenant_id =? and resourcetypecode =? and role_id = ? and resource_id in ("+st.toString()+")";
		// The four fixed filters fill slots 0 to 3 in placeholder order and the resource ids
		// follow. With two ids, the array has length 6 and the ids sit at 4 and 5.
		Object[] args = new Object[4 + resourceids.length];
		args[0] = sysId;
		args[1] = tenantId;
		args[2] = resourceTypeCode;
		args[3] = roleId;
		System.arraycopy(resourceids, 0, args, 4, resourceids.length);
		return getJdbcTemplate().query(sql, args, BeanPropertyRowMapper.newInstance(DataPermission.class));
	}
	
}
