/*
 * Plain JDBC queries over ieop_function and ieop_role_user, run through BaseJdbcDao's
 * JdbcTemplate. Result rows become ExtFunction beans through BeanPropertyRowMapper, which matches
 * column names to bean properties. Lookups cover a user's functions, a function's children and
 * single ids; a few helpers also write link rows or run SQL text.
 */
package com.galnovex.uap.ieop.security.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.ExtFunction;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.util.List;
import java.util.UUID;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class ExtFunctionJdbcDao extends BaseJdbcDao<ExtFunction>{
	
	/**
	 * Walks user to roles through ieop_role_user, roles to permission ids through
	 * ieop_role_permission, then keeps active functions with those ids; a function reached through
	 * several roles still appears once, since IN does not repeat rows.
	 */
	public List<ExtFunction> findAllFuncsByUserId(String userId){
		String sql="select * from ieop_function where isactive='Y' and id in (" + 
				"	select permission_id from ieop_role_permission where role_id in (select role_id from ieop_role_user where user_id = ?))";
		return this.getJdbcTemplate().query(sql, new Object[]{userId},
				BeanPropertyRowMapper.newInstance(ExtFunction.class));
	}

	/**
	 * 查询子及别功能
	 * @param id
	 * @return
	 */
	public List<ExtFunction> queryFunsById(String id) {
		// Returns direct children only, both active and inactive; grandchildren need another call
		// per child.
		String sql= " select * from ieop_function where  parent_id  = ? ";
		return this.getJdbcTemplate().query(sql, new Object[]{id},
				BeanPropertyRowMapper.newInstance(ExtFunction.class));
	}
	
	public List<ExtFunction> queryFunsByWhere(String wherestr) {
		String sql= " select * from ieop_function where 1=1 " + wherestr;
		return this.getJdbcTemplate().query(sql, new Object[]{},
				BeanPropertyRowMapper.newInstance(ExtFunction.class));
	}
	/**
	 * 查询功能
	 * @param id
	 * @return
	 */
	public List<ExtFunction> queryFunById(String id) {
		// Returns a list rather than one bean, so a missing id gives an empty list and no
		// exception.
		String sql= " select * from ieop_function where  id  = ? ";
		return this.getJdbcTemplate().query(sql, new Object[]{id},
				BeanPropertyRowMapper.newInstance(ExtFunction.class));
	}
	/**
	 * 查询功能
	 * @param id
	 * @return
	 */
	public List<ExtFunction> queryFunssById(String id) {
		String sql= " select * from ieop_function where  id  = ? ";
		return this.getJdbcTemplate().query(sql, new Object[]{id},
				BeanPropertyRowMapper.newInstance(ExtFunction.class));
	}

	/**
	 * Synchronized on this DAO instance. The id is a random UUID with hyphens removed, 32 hex
	 * characters, and the role_id is always the literal '2'.
	 */
	public synchronized void addRoleUser(String userId) {
		String id = UUID.randomUUID().toString().replaceAll("-", "");
		String sql = "insert into ieop_role_user(id, role_id, user_id) values(?, '2', ?)" ;
		 this.getJdbcTemplate().update(sql, id, userId); 
	}

	/**
	 * coalesce turns the null max of an empty ieop_role_user into 0, so the first id is 1; a
	 * highest id of 41 gives 42.
	 */
	public long getNextId() {
		String sql = "select coalesce(max(id), 0) + 1 from ieop_role_user";
		return this.getJdbcTemplate().queryForObject(sql, Long.class);
	}
	
	public void exeSql(String sql) {
		this.getJdbcTemplate().execute(sql); 
	}
}
