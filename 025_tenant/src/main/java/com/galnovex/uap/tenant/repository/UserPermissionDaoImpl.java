/*
 * Runs two JDBC queries over pub_tenant_user_permission for the UserPermissionDao repository. One
 * groups resource ids per user; the other counts permission rows of a resource code whose users
 * logged in within a date range.
 */
package com.galnovex.uap.tenant.repository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class UserPermissionDaoImpl implements UserPermissionDaoPlus {

	@Autowired
	protected JdbcTemplate jdbcTemplate;

	@Override
	public Map<String, Set<String>> getUserPermissionMap(String[] users) {
		Map<String, Set<String>> userPermissionMap = new HashMap<String, Set<String>>();
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		HashMap<String, List<String>> paramMap = new HashMap<String, List<String>>();
		paramMap.put("list", Arrays.asList(users));
		String sql = "select user_id,res_id from pub_tenant_user_permission where user_id in (:list)";
		// Rows are folded into one set per user: (u1,r1), (u1,r2), (u2,r1) give u1 -> {r1,r2} and
		// u2 -> {r1}. Users without rows are absent, and duplicate pairs collapse.
		userPermissionMap = namedParameterJdbcTemplate.query(sql, paramMap,
				new ResultSetExtractor<Map<String, Set<String>>>() {

					@Override
					public Map<String, Set<String>> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, Set<String>> map = new HashMap<String, Set<String>>();
						while (rs.next()) {
							String userId = rs.getString("user_id");
							String resId = rs.getString("res_id");
							Set<String> permissionSet = map.get(userId);
							if (permissionSet == null) {
								HashSet<String> set = new HashSet<String>();
								set.add(resId);
								map.put(userId, set);
							} else {
								permissionSet.add(resId);
							}
						}
						return map;
					}
				});
		return userPermissionMap;
	}

	@Override
	public long getActiveCountBySystemCode(String systemCode, String tenantId, String beginDate, String endDate) {
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		StringBuffer sql = new StringBuffer();
		Map<String, String> params = new HashMap<String, String>();
		params.put("systemCode", systemCode);
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		// BETWEEN includes both bounds, and a NULL last_login_date or a missing user row fails it,
		// so such permissions are not counted; each matching permission row counts, not each
		// distinct user.
		sql.append(
				"SELECT COUNT(1) FROM pub_tenant_user_permission LEFT JOIN pub_tenant_user ON pub_tenant_user_permission.user_id = pub_tenant_user.user_id WHERE res_code = :systemCode AND last_login_date BETWEEN :beginDate AND :endDate")
				;
		// A blank tenantId leaves the filter off and counts across all tenants; otherwise the
		// clause and its parameter are added together.
		if (StringUtils.isNotBlank(tenantId)) {
			sql.append(" AND pub_tenant_user_permission.tenant_id = :tenantId ");
			params.put("tenantId", tenantId);
		}
		return namedParameterJdbcTemplate.queryForLong(sql.toString(), params);
	}

}
