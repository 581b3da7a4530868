/*
 * Reads a user's active functions by following ieop_role_user to ieop_role_permission to
 * ieop_function, and writes user-role links, all through the JdbcTemplate from BaseJdbcDao.
 * findFunctionByTempTable instead reads permission ids from a table the caller names, such as one
 * RoleFuncJdbcDao creates and fills, and builds each Function by hand from column maps.
 */
package com.galnovex.uap.ieop.security.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class FunctionJdbcDao extends BaseJdbcDao<Function> {
	public List<Function> findAllFuncsByUserId(String userId){
		// A function reached through several roles still comes back once, since IN matches each
		// ieop_function row at most once.
		String sql = "select * from ieop_function where isactive='Y' and id in ("
				+"	select permission_id from ieop_role_permission where role_id in (select role_id from ieop_role_user where user_id = ?))";
		
		// BeanPropertyRowMapper fills properties whose names match columns, reading underscores as
		// camel case; an unknown user gives an empty list.
		return getJdbcTemplate().query(sql,new Object[]{userId}, BeanPropertyRowMapper.newInstance(Function.class));
	}
	
	/**
	 * Always links the user to role_id '2', with a new UUID without dashes as id, as UserRoleService
	 * gives the rows of this table. Each call adds a row, even if the link already exists.
	 */
	public synchronized void addRoleUser(String userId){
		// The 36-character UUID text drops its four dashes, leaving 32 hex digits.
		String id = UUID.randomUUID().toString().replaceAll("-", "");
		String sql = "insert into ieop_role_user(id, role_id, user_id)"
				+ " values(?, '2', ?)";
		
		getJdbcTemplate().update(sql, id, userId);
	}
	
	public long getNextId(){
		// COALESCE turns the MAX of an empty table into 0, so the first result is 1; with a
		// highest id of 7 the result is 8.
		String sql = "select coalesce(max(id), 0) + 1 from ieop_role_user";
		return getJdbcTemplate().queryForObject(sql, Long.class);
	}

	public List<Function> findFunctionByTempTable(String tableName,String permissionType){
		List<Function> result = new ArrayList<Function>();
		// The table name is pasted into the SQL text, not bound; only the permission type is a
		// parameter. Unlike findAllFuncsByUserId, inactive functions are included.
		String sql = "select * from ieop_function where id in ("
				+"	select permission_id from "+tableName+" where PERMISSION_TYPE=?)";
		List<Map<String, Object>> resultMap = getJdbcTemplate().queryForList(sql, new Object[]{permissionType});
		
		for (Map<String, Object> funcMap : resultMap) {
            Function function = new Function();
            // A null column stays a null field; the same holds for every string setter below.
            function.setId(Objects.toString(funcMap.get("ID"), null));
            function.setFuncName(Objects.toString(funcMap.get("FUNC_NAME"), null));
            function.setFuncCode(Objects.toString(funcMap.get("FUNC_CODE"), null));
            function.setFuncType(Objects.toString(funcMap.get("FUNC_TYPE"), null));
            function.setFuncUrl(Objects.toString(funcMap.get("FUNC_URL"), null));
            function.setIscontrol(Objects.toString(funcMap.get("ISCONTROL"), null));
            function.setIsactive(Objects.toString(funcMap.get("ISACTIVE"), null));
            try {
				// String.valueOf turns a null column into the text "null", which Timestamp.valueOf
				// rejects, so that case lands in the catch.
				function.setCreateDate(Timestamp.valueOf(String.valueOf(funcMap.get("CREATE_DATE"))));
			} catch (Exception e) {
				// create date stays unset when missing or unparsable
			}
            function.setIsleaf(Objects.toString(funcMap.get("ISLEAF"), null));
            function.setParentId(Objects.toString(funcMap.get("PARENT_ID"), null));
            function.setTenantId(Objects.toString(funcMap.get("TENANT_ID"), null));
            function.setSysId(Objects.toString(funcMap.get("SYS_ID"), null));
            function.setEnableAction(Objects.toString(funcMap.get("ENABLEACTION"), null));
            
            result.add(function);
        }
		
		return result;
	}
}
