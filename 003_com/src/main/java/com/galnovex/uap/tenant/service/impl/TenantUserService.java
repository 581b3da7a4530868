package com.galnovex.uap.tenant.service.impl;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.galnovex.uap.tenant.entity.TenantUser;

/**
 * Users for the CAS login check (bean "userService"): plain JDBC on pub_tenant_user.
 */
public class TenantUserService {

	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** The users whose code, e-mail or mobile is the login name (several means bad data). */
	public List<TenantUser> findByLoginName(String loginName) {
		return jdbcTemplate.query("select * from pub_tenant_user where user_code = ? or user_email = ? or user_mobile = ?",
				new BeanPropertyRowMapper<TenantUser>(TenantUser.class), loginName, loginName, loginName);
	}
}
