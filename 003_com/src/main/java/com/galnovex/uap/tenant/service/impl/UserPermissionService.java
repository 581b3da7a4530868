/*
 * Answers whether a user holds a grant for one application code by counting the matching grant
 * rows. One or more rows means true, so duplicate grants still count. The template must be set
 * before the first call.
 */
package com.galnovex.uap.tenant.service.impl;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Users' application grants for the CAS login check (bean "userPermissionService"): pub_tenant_user_permission.
 */
public class UserPermissionService {

	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public boolean havePermission(String userId, String systemCode) throws Exception {
		return jdbcTemplate.queryForObject(
				"select count(*) from pub_tenant_user_permission where user_id = ? and res_code = ?", Integer.class,
				userId, systemCode) > 0;
	}
}
