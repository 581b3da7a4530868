/*
 * Answers two questions about application groups for the login check, each with one query on
 * pub_auth_group_res: whether a group code exists, and which resource codes it holds.
 */
package com.galnovex.uap.tenant.service.impl;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Application groups for the CAS login check (bean "resGroupService"): plain JDBC on pub_auth_group_res.
 */
public class ResGroupService {

	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public boolean isGroupCode(String groupCode) {
		// count(*) always returns a row, so queryForObject has a value to unbox and compare.
		return jdbcTemplate.queryForObject("select count(*) from pub_auth_group_res where group_code = ?", Integer.class,
				groupCode) > 0;
	}

	public String[] getResCodes(String groupCode) {
		List<String> codes = jdbcTemplate.queryForList("select res_code from pub_auth_group_res where group_code = ?",
				String.class, groupCode);
		// A group with no rows gives an empty array, not null.
		return codes.toArray(new String[codes.size()]);
	}
}
