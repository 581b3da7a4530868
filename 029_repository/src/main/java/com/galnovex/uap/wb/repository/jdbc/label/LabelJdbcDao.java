/*
 * JDBC lookup of one parent's child labels within a given group, with rows mapped onto Label
 * beans.
 */
package com.galnovex.uap.wb.repository.jdbc.label;

import com.galnovex.uap.wb.entity.label.Label;
import com.galnovex.uap.wb.repository.base.BaseJdbcDao;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class LabelJdbcDao extends  BaseJdbcDao<Label> {

	/**
	 * Keeps labels whose id is among those with parent = labelId and whose group column equals
	 * group. Column names fill matching Label properties, and no match gives an empty list.
	 */
	public List<Label> findChildLabel(String labelId, String group) {
		
		String sql = " select * from wb_label l where l.id in ( select id from wb_label where parent = ? ) and l.group = ? ";
		
		@SuppressWarnings("unchecked")
		List<Label> result = this.getJdbcTemplate().query(sql,new Object[]{labelId, group},BeanPropertyRowMapper.newInstance(Label.class));
		
		return result;
	}
	
	
	
}
