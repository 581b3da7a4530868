package com.galnovex.uap.tenant.service.impl;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.galnovex.uap.tenant.entity.TenantRes;

/**
 * Tenants' application purchases for the CAS login check (bean "tenantResService"): pub_tenant_res.
 */
public class TenantResService {

	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** The tenant's purchase of the application, or null. */
	public TenantRes findByTenantIdAndSystemCode2(String tenantId, String systemCode) throws Exception {
		List<TenantRes> list = jdbcTemplate.query("select * from pub_tenant_res where tenant_id = ? and res_code = ?",
				new BeanPropertyRowMapper<TenantRes>(TenantRes.class), tenantId, systemCode);
		return list.isEmpty() ? null : list.get(0);
	}
}
