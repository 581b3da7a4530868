/*
 * Reads one tenant's state and end date for a resource code with plain JDBC, filling a TenantRes
 * from pub_tenant_res.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.TenantRes;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Component;

@Component
public class TenantResJdbcDao {
	@Autowired
	protected JdbcTemplate jdbcTemplate;
	
	/**
	 * Never returns null: with no matching row the TenantRes comes back with its fields unset, and
	 * with several rows only the first one returned is read.
	 */
	public TenantRes findByTenantIdAndSystemCode(String tenantId, String systemCode) {
		String sql = " SELECT states,end_date FROM pub_tenant_res WHERE tenant_id = ? and res_code=?";
		return jdbcTemplate.query(sql, new Object[]{tenantId,systemCode}, new ResultSetExtractor<TenantRes>(){
			@Override
			public TenantRes extractData(ResultSet rs) throws SQLException, DataAccessException {
				TenantRes tenantRes = new TenantRes();
				if(rs.next()) {
					tenantRes.setEndDate(rs.getString("end_date"));
					// states is read with getInt, so a NULL column becomes 0.
					tenantRes.setStates(rs.getInt("states"));
				}
				return tenantRes;
			}
		});
	}
}
