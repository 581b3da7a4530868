/*
 * Reads widget primary keys through the injected JdbcTemplate: keys assigned to a role, keys of
 * widgets by their ispublic flag, or both merged. Each query selects one column, returned as
 * strings in a list or an array.
 */
package com.galnovex.uap.wb.repository.jdbc.management;

import com.galnovex.uap.wb.repository.base.BaseJdbcDao;

import iuap.portal.entity.WidgetVO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class WBQueryWidgetJdbcDao extends BaseJdbcDao<WidgetVO> {

	/**
	 * getJdbcTemplate returns this template instead of the inherited one, so these queries run on
	 * it.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	@Override
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * queryForList with String.class expects one column; a role with no assignments gives a
	 * zero-length array.
	 */
	public String[] getPtWidgetsByWbWidget(String roleId) {
		String sql = " select pk_wb_widget from wb_role_wb_widget where pk_role = ? ";

		List<String> results = this.getJdbcTemplate().queryForList(sql,
				new Object[] { roleId }, String.class);

		return results.toArray(new String[results.size()]);
	}

	public String[] getPtWidgetsByWbWidget() {
		// Binds "N", so only widgets whose ispublic flag is N are returned.
		String sql = " select pk_ptwidget from wb_widget where ispublic = ? ";
		List<String> results = this.getJdbcTemplate().queryForList(sql,
				new Object[] { "N" }, String.class);
		return results.toArray(new String[results.size()]);
	}

	public List<String> getAssignedAndPublicPkPtWidgets(String roleId) {
		// UNION drops duplicate keys, so a widget that is both assigned to the role and public
		// appears once; the second branch binds "Y".
		String sql = " (select pk_wb_widget from wb_role_wb_widget where pk_role = ?) union  "
				+ "(select pk_ptwidget from wb_widget where ispublic = ?) ";
		List<String> results = this.getJdbcTemplate().queryForList(sql,
				new Object[] { roleId, "Y" }, String.class);
		return results;
	}

	public List<String> getAssignedWidgetId(String roleId) {
		String sql = " select pk_wb_widget from wb_role_wb_widget where pk_role = ? ";
		List<String> results = this.getJdbcTemplate().queryForList(sql,
				new Object[] { roleId }, String.class);
		return results;
	}
}
