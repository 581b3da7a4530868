/*
 * Reads ieop_role_permission rows by user, role, permission id or type, and manages Oracle global
 * temporary tables of a user's permission ids. The temp-table calls run in order: the create
 * returns a fresh name, insertTempTableAllResIdsByUserId fills it, a reader such as
 * FunctionJdbcDao.findFunctionByTempTable queries it, and the drop removes it.
 */
package com.galnovex.uap.ieop.security.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.util.List;
import java.util.Random;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class RoleFuncJdbcDao extends BaseJdbcDao<RolePermission> {
	public List<RolePermission> findAllFuncByUserId(String UserId){
		// Each permission row comes back separately, so a permission granted through two of the
		// user's roles appears twice.
		String sql = "select * from ieop_role_permission where "
				+ "role_id in (select role_id from ieop_role_user where user_id = ?)";
		return getJdbcTemplate().query(sql,new Object[]{UserId}, BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	public List<RolePermission> findAllFuncByUserIdAndType(String UserId, String type){
		String sql = "select * from ieop_role_permission where permission_type = ? and "
				+ "role_id in (select role_id from ieop_role_user where user_id = ?)";
		// Arguments bind in placeholder order: type first, then user id.
		return getJdbcTemplate().query(sql,new Object[]{type,UserId}, BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	public List<RolePermission> findByFuncID(String funcId){
		String sql = "select * from ieop_role_permission where permission_id = ?";
		return getJdbcTemplate().query(sql,new Object[]{funcId}, BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	public List<RolePermission> findByRoleId(String roleId){
		String sql = "select * from ieop_role_permission where role_id = ?";
		return getJdbcTemplate().query(sql,new Object[]{roleId}, BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	public List<RolePermission> findByRoleId(String roleId, String type){
		String sql = "select * from ieop_role_permission where role_id = ? and permission_type = ? ";
		return getJdbcTemplate().query(sql,new Object[]{roleId, type}, BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	public String createTempTableIeopRolePermission(){
		StringBuilder sb = new StringBuilder();
		sb.append("temp_rp_ids");
		// The name is temp_rp_ids, the current milliseconds and six random digits from 0 to 9, so
		// two calls in one millisecond clash only when all six digits match, one chance in a
		// million.
		sb.append(System.currentTimeMillis());		  
		Random random = new Random();
		for (int i = 0; i < 6; i++)
		{
			sb.append(random.nextInt(10));
		}
		String tempTableName=sb.toString();
		// Without an ON COMMIT clause, Oracle keeps rows only for the inserting session and only
		// until commit, so filling and reading must share one transaction; the column names must
		// match what the insert and findFunctionByTempTable use.
		String sql = "CREATE GLOBAL TEMPORARY TABLE " +tempTableName
		+" (permission_id VARCHAR2(50),permission_type VARCHAR2(50))";
		getJdbcTemplate().update(sql);
		return tempTableName;
	}
	
	public int insertTempTableAllResIdsByUserId(String tempTableName,String UserId){
		// DISTINCT applies to the whole (permission_id, permission_type) pair; the parentheses
		// only wrap the first column. The number of inserted rows is returned.
		String sql = "insert into "+tempTableName+" (select DISTINCT(permission_id),permission_type from ieop_role_permission where "
				+ "role_id in (select role_id from ieop_role_user where user_id = ?))";
		return getJdbcTemplate().update(sql,UserId);
	}
	
	public void dropTempTableIeopRolePermission(String tempTableName){
		// The table's definition persists across sessions, so each created name needs this drop.
		String sql = "DROP TABLE " +tempTableName;
		getJdbcTemplate().update(sql);
	}
	
}
