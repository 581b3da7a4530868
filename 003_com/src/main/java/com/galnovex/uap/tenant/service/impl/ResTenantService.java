package com.galnovex.uap.tenant.service.impl;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Whether an application needs a tenant, for the CAS login check (bean "resTenantService"): pub_res_tenant.
 */
public class ResTenantService {

	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** 2: no such application, 1: needs a tenant, 0: does not. */
	public int isNeedTenant(String resCode) {
		List<Integer> need = jdbcTemplate.queryForList("select need_tenant from pub_res_tenant where res_code = ?",
				Integer.class, resCode);
		return need.isEmpty() || need.get(0) == null ? 2 : need.get(0);
	}
}
