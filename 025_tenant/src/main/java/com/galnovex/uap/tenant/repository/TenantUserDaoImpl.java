/*
 * Answers batch questions about tenant users with named-parameter SQL over pub_tenant_user,
 * pub_tenant_user_permission and pub_auth_res. Each method wraps the injected JdbcTemplate in a
 * fresh NamedParameterJdbcTemplate so a Java list can be bound to an IN (:list) clause. It then
 * folds the rows into a map or set with a ResultSetExtractor. The methods share no state beyond
 * the template and keep nothing between calls.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.TenantUser;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class TenantUserDaoImpl implements TenantUserJdbcDao {
	
	@Autowired
	protected JdbcTemplate jdbcTemplate;
	
	/**
	 * Joins the several permission names of one user into one string in getUserPermissionMap.
	 */
	private final static String SEPARATOR = ",";

	@Override
	public Map<String, String> getUserPermissionMap(List<String> pks) {
		Map<String, String> userPermissionMap = new HashMap<String, String>();
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		HashMap<String, List<String>> paramMap = new HashMap<String, List<String>>();
		// The list must hold at least one id, since each element is expanded into its own
		// placeholder inside IN (...).
		paramMap.put("list", pks);
		String sql = "SELECT p.user_id,r.res_name FROM pub_tenant_user_permission p INNER JOIN pub_auth_res r ON p.res_id = r.res_id WHERE p.user_id IN(:list)";
		userPermissionMap = namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<Map<String, String>>(){

			@Override
			public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<String, String> map = new HashMap<String,String>();
				while(rs.next()) {
					String userId = rs.getString("user_id");
					String resName = rs.getString("res_name");
					// Appends to a user's names: rows (u1,A), (u1,B), (u2,C) give {u1="A,B",
					// u2="C"}; name order follows row order since the query has no ORDER BY, and
					// users with no permission are absent.
					if(map.get(userId) != null) {
						map.put(userId, map.get(userId) + SEPARATOR + resName);
		            }else{
		                map.put(userId, resName);
		            }
				}
				return map;
			}
			
		});
		
		return userPermissionMap;
	}
	
	@Override
	public Map<String, String> getUserCodeMap(String[] users) {
		Map<String, String> userCodeMap = new HashMap<String, String>();
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		HashMap<String, List<String>> paramMap = new HashMap<String, List<String>>();
		// Arrays.asList views the array as the IN list; ids with no matching user row are left out
		// of the map.
		paramMap.put("list", Arrays.asList(users));
		String sql = "select user_id,user_code from pub_tenant_user where user_id in (:list)";
		userCodeMap = namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<Map<String, String>>(){

			@Override
			public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<String, String> map = new HashMap<String,String>();
				while(rs.next()) {
					String userId = rs.getString("user_id");
					String userCode = rs.getString("user_code");
					map.put(userId, userCode);
				}
				return map;
			}
			
		});
		
		return userCodeMap;
	}

	@Override
	public Set<String> getAuthedUserSet(List<String> pks, String resId) {
		Set<String> authedUserSet = new HashSet<String>();
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("resId", resId);
		paramMap.put("list", pks);
		// The result is the subset of pks holding a permission row for resId; duplicate permission
		// rows collapse in the set.
		String sql = "select user_id FROM pub_tenant_user_permission WHERE res_id = (:resId) AND user_id IN (:list)";
		authedUserSet = namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<Set<String>>(){

			@Override
			public Set<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Set<String> set = new HashSet<String>();
				while(rs.next()) {
					String userId = rs.getString("user_id");
					set.add(userId);
				}
				return set;
			}
			
		});
		
		return authedUserSet;
	}

	@Override
	public boolean checkUnique(TenantUser user) {
		long count = 0;
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		String sql = new String();
		// Email joins the check only when it is non-blank, so users without an email are matched
		// on code and mobile alone.
		if(StringUtils.isNotBlank(user.getUserEmail())) {
			sql = "select count(1) FROM pub_tenant_user WHERE user_code = (:userCode) or user_email = (:userEmail) or user_mobile = (:userMobile)";
			paramMap.put("userCode", user.getUserCode());
			paramMap.put("userEmail", user.getUserEmail());
			paramMap.put("userMobile", user.getUserMobile());
		}else {
			sql = "select count(1) FROM pub_tenant_user WHERE user_code = (:userCode) or user_mobile = (:userMobile)";
			paramMap.put("userCode", user.getUserCode());
			paramMap.put("userMobile", user.getUserMobile());
		}
		// A null code or mobile matches no row, since SQL equality with NULL is never true.
		count = namedParameterJdbcTemplate.queryForLong(sql, paramMap);
		// true means no row conflicts: a count of 0 gives true, and any count of 1 or more gives
		// false.
		return count > 0 ? false:true;
	}
}
