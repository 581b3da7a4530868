/*
 * Deletes wb_label_relation rows of one type, matched either by source code or by source id.
 */
package com.galnovex.uap.wb.repository.jdbc.label;

import com.galnovex.uap.wb.entity.label.LabelRelation;
import com.galnovex.uap.wb.repository.base.BaseJdbcDao;

import org.springframework.stereotype.Component;

@Component
public class LabelRelationJdbcDao extends  BaseJdbcDao<LabelRelation> {

	/**
	 * The affected-row count from update is discarded, so a delete that matches no row passes
	 * silently.
	 */
	public void deleteByScodeAndType(String sourceCode, String type) {
		String sql = " delete from wb_label_relation where sourcecode=? and type=?";
		this.getJdbcTemplate().update(sql, sourceCode, type);
		
	}

	/**
	 * Same as the source-code delete, but keyed on sourceid.
	 */
	public void deleteBySourceIdAndType(String id, String type) {
		String sql = " delete from wb_label_relation where sourceid=? and type=?";
		this.getJdbcTemplate().update(sql, id, type);
	}

}
