/*
 * Loads a single tenant by id from pub_tenant, mapping five columns by hand onto a Tenant and
 * returning null when there is no match.
 */
package com.galnovex.uap.tenant.service.impl;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

import com.galnovex.uap.tenant.entity.Tenant;

/**
 * Tenants for the CAS login check (bean "tenantService"): plain JDBC on pub_tenant.
 */
public class TenantService {

	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** The tenant, or null when there is none. */
	public Tenant getPubTenantById(String id) {
		// A null id returns null without touching the database.
		if (id == null) {
			return null;
		}
		// query rather than queryForObject, so that no row gives an empty list and a null result;
		// if several rows match, the first is used.
		List<Tenant> list = jdbcTemplate.query("select tenant_id, tenant_name, tenant_code, tenant_states, tenant_pwdpolicy "
				+ "from pub_tenant where tenant_id = ?", new RowMapper<Tenant>() {
			@Override
			public Tenant mapRow(java.sql.ResultSet rs, int rowNum) throws java.sql.SQLException {
				Tenant t = new Tenant();
				t.setTenantId(rs.getString("tenant_id"));
				t.setTenantName(rs.getString("tenant_name"));
				t.setTenantCode(rs.getString("tenant_code"));
				// getInt returns 0 for a SQL NULL in tenant_states.
				t.setTenantStates(rs.getInt("tenant_states"));
				t.setPasswordPolicy(rs.getString("tenant_pwdpolicy"));
				return t;
			}
		}, id);
		return list.isEmpty() ? null : list.get(0);
	}
}
