package com.galnovex.uap.wb.repository.base;

import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Base of the workbench JdbcTemplate DAOs: the context's JdbcTemplate and a findAll for subclasses to answer; the workbench form
 * of the security base DAO, so 019's function plugin can take WBFunctionJdbcDao as its function source. */
public abstract class BaseJdbcDao<T> extends com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao<T> {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	public List<T> findAll() {
		return new java.util.ArrayList<T>();
	}
}
