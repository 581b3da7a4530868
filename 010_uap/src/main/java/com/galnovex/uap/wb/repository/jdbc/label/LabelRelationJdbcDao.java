/*
 * Spring component that deletes label relation rows with plain SQL through the JdbcTemplate
 * inherited from BaseJdbcDao. Rows are matched by source code or by source id, always together
 * with type. Each has an overload that also requires a tenant id.
 */
package com.galnovex.uap.wb.repository.jdbc.label;

import com.galnovex.uap.wb.entity.label.LabelRelation;
import com.galnovex.uap.wb.repository.base.BaseJdbcDao;

import org.springframework.stereotype.Component;

@Component
public class LabelRelationJdbcDao extends BaseJdbcDao<LabelRelation> {
	
	/**
	 * This overload has no tenant condition, so it removes matching rows for every tenant. The
	 * number of affected rows is ignored.
	 */
	public void deleteByScodeAndType(String scode,String type) {
		String sql = " delete from wb_label_relation where sourcecode=? and type=?";
		this.getJdbcTemplate().update(sql, scode, type);
	}
	
	public void deleteByScodeAndType(String scode,String type, String tenantId) {
		String sql = " delete from wb_label_relation where sourcecode=? and type=? and tenant_id = ?";
		// The arguments bind positionally to sourcecode, type and tenant_id.
		this.getJdbcTemplate().update(sql, scode, type, tenantId);
	}
	
	/**
	 * Matches on sourceid instead of sourcecode and otherwise behaves the same as
	 * deleteByScodeAndType.
	 */
	public void deleteBySourceIdAndType(String sid,String type) {
		String sql = " delete from wb_label_relation where sourceid=? and type=?";
		this.getJdbcTemplate().update(sql, sid, type);
	}
	
	public void deleteBySourceIdAndType(String sid,String type, String tenantId) {
		String sql = " delete from wb_label_relation where sourceid=? and type=? and tenant_id = ?";
		this.getJdbcTemplate().update(sql, sid, type, tenantId);
	}
}
