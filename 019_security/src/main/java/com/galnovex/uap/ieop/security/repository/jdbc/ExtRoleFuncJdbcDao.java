/*
 * Plain JDBC reads of ieop_role_permission, the table linking role ids to permission ids with a
 * permission_type. Per-user queries reach roles through ieop_role_user; per-role queries join to
 * ieop_function or ieop_function_activity and keep only rows whose isactive is 'Y'. Depending on
 * the method, rows map through BeanPropertyRowMapper to RolePermission, ExtFunction or
 * FunctionActivity beans.
 */
package com.galnovex.uap.ieop.security.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.ExtFunction;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class ExtRoleFuncJdbcDao extends BaseJdbcDao<RolePermission>{
	
	/**
	 * Every permission row of every role linked to the user, any type; a user with no roles gives
	 * an empty list.
	 */
	public List<RolePermission> findAllByUserId(String UserId){
		String sql="select * from ieop_role_permission where role_id in ("
				+ "select role_id from ieop_role_user where user_id = ?)";
		return this.getJdbcTemplate().query(sql, new Object[]{UserId},
				BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	/**
	 * Parameters bind in SQL order, type first and user id second, the reverse of the method's
	 * arguments.
	 */
	public List<RolePermission> findAllFuncByUserIdAndType(String UserId, String type){
		String sql="select * from ieop_role_permission where permission_type = ? and role_id in ("
				+ "select role_id from ieop_role_user where user_id = ?)";
		return this.getJdbcTemplate().query(sql, new Object[]{type, UserId},
				BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	/**
	 * Despite its name, the argument is compared with permission_id, not permission_type.
	 */
	public List<RolePermission> findAllByType(String type){
		String sql="select * from ieop_role_permission where permission_id = ?";
		return this.getJdbcTemplate().query(sql, new Object[]{type},
				BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	/**
	 * All permission rows of one role, of every type and whether or not the target still exists.
	 */
	public List<RolePermission> findByRoleId(String roleId){
		String sql="select * from ieop_role_permission where role_id = ?";
		return this.getJdbcTemplate().query(sql, new Object[]{roleId},
				BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	/**
	 * Returns the functions behind the role's permission rows whose type is 'func', '1' or '2';
	 * inactive functions are dropped.
	 */
	public List<ExtFunction> findAllFuncByRoleId(String roleId){
		String sql="select f.* from ieop_function f,ieop_role_permission p where f.id = p.permission_id and p.role_id=? and (p.permission_type='func' or  p.permission_type='1' or  p.permission_type='2') and f.isactive='Y'";
		return this.getJdbcTemplate().query(sql, new Object[]{roleId},
				BeanPropertyRowMapper.newInstance(ExtFunction.class));
	}
	
	/**
	 * Same join and filters as findAllFuncByRoleId, but returns the permission rows instead of the
	 * functions.
	 */
	public List<RolePermission> findAllRPByRoleId(String roleId){
		String sql="select p.* from ieop_function f,ieop_role_permission p where f.id = p.permission_id and p.role_id=? and (p.permission_type='func' or  p.permission_type='1' or  p.permission_type='2') and f.isactive='Y'";
		return this.getJdbcTemplate().query(sql, new Object[]{roleId},
				BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	/**
	 * Exact match on both role id and permission type.
	 */
	public List<RolePermission> findByRoleIdAndType(String roleId, String type){
		String sql="select * from ieop_role_permission where role_id = ? and permission_type = ?";
		return this.getJdbcTemplate().query(sql, new Object[]{roleId, type},
				BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	/**
	 * Returns only the ids of 'action' permissions whose activity is active and belongs to the
	 * function; distinct collapses repeated grants to one id.
	 */
	public List<String> findActionByRoleIdAndFuncId(String roleId, String funcId){
		String sql="select distinct(p.permission_id) from ieop_role_permission p "
				+ "where p.role_id=? and p.permission_type='action' and p.permission_id in("
				+ "select a.id from ieop_function_activity a where a.func_id=? and isactive='Y')";
		return this.getJdbcTemplate().queryForList(sql, new Object[]{roleId,funcId},String.class);
	}
	
	/**
	 * The SQL names funcId before roleId, so the array is in that order, the reverse of the
	 * method's arguments.
	 */
	public List<RolePermission> findRolePermActionByRoleIdAndFuncId(String roleId, String funcId){
		String sql="select p.* from ieop_function_activity a,ieop_role_permission p "
				+ "where a.id = p.permission_id and a.func_id=? and p.role_id=? and p.permission_type='action' and a.isactive='Y'";
		return this.getJdbcTemplate().query(sql, new Object[]{funcId,roleId},
				BeanPropertyRowMapper.newInstance(RolePermission.class));
	}
	
	/**
	 * Same join as the method above, returning the activities instead of the permission rows.
	 */
	public List<FunctionActivity> findhasPermActionByRoleIdAndFuncId(String roleId, String funcId){
		String sql="select a.* from ieop_function_activity a,ieop_role_permission p "
				+ "where a.id = p.permission_id and a.func_id=? and p.role_id=? and p.permission_type='action' and a.isactive='Y'";
		return this.getJdbcTemplate().query(sql, new Object[]{funcId,roleId},
				BeanPropertyRowMapper.newInstance(FunctionActivity.class));
	}
}
