/*
 * Reads workbench widget primary keys with plain SQL through its own injected JdbcTemplate. The
 * lookups return the widgets assigned to a role (with or without a tenant filter), the non-public
 * widgets, or the assigned widgets together with the public ones. Results come back either as
 * String arrays or as String lists.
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
	 * Overrides the base class accessors, so every query here runs on this injected template
	 * rather than one held by BaseJdbcDao.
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
	
	@Deprecated
	public String[] getPtWidgetsByWbWidget(String roleId) {
		String sql = " select pk_wb_widget from wb_role_wb_widget where pk_role = ? ";
		List<String> results = this.getJdbcTemplate().queryForList(sql,
				new Object[] { roleId }, String.class);
		// Sizing the array to the list length makes toArray fill and return that array.
		return results.toArray(new String[results.size()]);
	}
	
	public String[] getPtWidgetsByWbWidget(String roleId, String tenantId) {
		String sql = " select pk_wb_widget from wb_role_wb_widget where pk_role = ? and tenant_id = ?";
		List<String> results = this.getJdbcTemplate().queryForList(sql,
				new Object[] { roleId, tenantId }, String.class);
		return results.toArray(new String[results.size()]);
	}
	
	/**
	 * Despite sharing the name, this overload takes no role. It returns pk_ptwidget for every
	 * widget whose ispublic flag is "N".
	 */
	public String[] getPtWidgetsByWbWidget() {
		String sql = " select pk_ptwidget from wb_widget where ispublic = ? ";
		List<String> results = this.getJdbcTemplate().queryForList(sql,
				new Object[] { "N" }, String.class);
		return results.toArray(new String[results.size()]);
	}

	public List<String> getAssignedAndPublicPkPtWidgets(String roleId) {
		// UNION removes duplicates, so a widget that is both assigned to the role and public
		// appears once. The values from both selects end up in one column, with the role id
		// binding first and "Y" second.
		String sql = " (select pk_wb_widget from wb_role_wb_widget where pk_role = ?) union  (select pk_ptwidget from wb_widget where ispublic = ?) ";
		List<String> results = this.getJdbcTemplate().queryForList(sql,
				new Object[] { roleId,"Y" }, String.class);
		return results;
	}

	@Deprecated
	public List<String> getAssignedWidgetId(String roleId) {
		String sql = " select pk_wb_widget from wb_role_wb_widget where pk_role = ? ";
		List<String> results = this.getJdbcTemplate().queryForList(sql,
				new Object[] { roleId }, String.class);
		return results;
	}
	
	/**
	 * Same as the role-only lookup, with an added tenant_id condition; the role id binds first and
	 * the tenant id second.
	 */
	public List<String> getAssignedWidgetId(String roleId, String tenantId) {
		String sql = " select pk_wb_widget from wb_role_wb_widget where pk_role = ? and tenant_id = ? ";
		List<String> results = this.getJdbcTemplate().queryForList(sql,
				new Object[] { roleId, tenantId }, String.class);
		return results;
	}
}
