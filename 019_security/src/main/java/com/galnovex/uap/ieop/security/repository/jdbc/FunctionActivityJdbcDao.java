/*
 * JDBC queries over ieop_function_activity, the activities under functions, mapped to
 * FunctionActivity beans. Activities are chosen through permission ids held in a link table, and a
 * next-id helper reads ieop_role_user.
 */
package com.galnovex.uap.ieop.security.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class FunctionActivityJdbcDao extends BaseJdbcDao<FunctionActivity>{
	
	/**
	 * Same chain as the function lookup: user to roles, roles to permission ids, then active
	 * activities with those ids.
	 */
	public List<FunctionActivity> findAllFuncsByUserId(String userId){
		String sql="select * from ieop_function_activity where isactive='Y' and id in (" 
				+ "select permission_id from ieop_role_permission " 
				+ "where role_id in (select role_id from ieop_role_user where user_id = ?))";
		return this.getJdbcTemplate().query(sql, new Object[]{userId},
				BeanPropertyRowMapper.newInstance(FunctionActivity.class));
	}

	/**
	 * coalesce makes an empty ieop_role_user give 1; a highest id of 9 gives 10.
	 */
	public long getNextId() {
		String sql = "select coalesce(max(id), 0) + 1 from ieop_role_user";
		return this.getJdbcTemplate().queryForObject(sql, Long.class);
	}
	
	
	/**
	 * The table name goes into the SQL text as given, while only the permission type is bound as a
	 * parameter; unlike the other overload, inactive activities are kept.
	 */
	public List<FunctionActivity> findAllFuncsByUserId(String tableName, String permissionType){
		String sql="select * from ieop_function_activity where id in (" 
				+ "select permission_id from "+tableName
				+ " where PERMISSION_TYPE=?)";
		return this.getJdbcTemplate().query(sql, new Object[]{permissionType},
				BeanPropertyRowMapper.newInstance(FunctionActivity.class));
	}
	
	

}
