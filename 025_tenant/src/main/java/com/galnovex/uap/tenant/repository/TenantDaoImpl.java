/*
 * Looks up the state of many tenants in one JDBC query and returns it keyed by tenant code. Its
 * name follows Spring Data's default Impl naming, which makes it supply the getTenantStatusMap
 * body of the TenantDao repository.
 */
package com.galnovex.uap.tenant.repository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * 租户
 */

public class TenantDaoImpl implements TenantJdbcDao{

	@Autowired
	protected JdbcTemplate jdbcTemplate;
	
	@Override
	public HashMap<String, Integer> getTenantStatusMap(String[] tenantCodes) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		HashMap<String, List<String>> paramMap = new HashMap<String, List<String>>();
		// The array is turned into a List so the named template expands :list into one placeholder
		// per code.
		paramMap.put("list", Arrays.asList(tenantCodes));
		String sql = "SELECT tenant_code,tenant_states FROM pub_tenant WHERE tenant_code IN(:list)";
		map = namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<HashMap<String, Integer>>() {

			@Override
			public HashMap<String, Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				// Codes with no row are simply absent from the result, and a NULL tenant_states is
				// read by getInt as 0.
				while (rs.next()) {
					String tenantCode =  rs.getString("tenant_code");
					Integer tenantStates = rs.getInt("tenant_states");
					map.put(tenantCode, tenantStates);
				}
				return map;
			}

		});
		return map;
	}

	
	

}
