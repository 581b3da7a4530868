/*
 * Reads data-permission profile registrations from the ieop_dpprofile_reg table by user, resource
 * code and operation code. Each row is mapped onto a DataPermProfileReg by matching column names
 * to bean properties. Both lookups run the same query through the JdbcTemplate that BaseJdbcDao
 * supplies: one returns every match, the other only the first.
 */
package com.galnovex.uap.ieop.security.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.DataPermProfileReg;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class DataPermProfileJdbcDao extends BaseJdbcDao<DataPermProfileReg>{
	/**
	 * Returns an empty list rather than null when nothing matches, and binds the three arguments
	 * to the placeholders in order.
	 */
	public List<DataPermProfileReg> findRes(String cuserid,String resourceCode,String operation){	
		String sql = "select * from ieop_dpprofile_reg dp where dp.cuserid= ? and resource_code=? and operationcode=?";
    	return this.getJdbcTemplate().query(sql,new Object[]{cuserid,resourceCode,operation}, 
    		BeanPropertyRowMapper.newInstance(DataPermProfileReg.class));
    }
	public DataPermProfileReg findUserResourcePro(String cuserid,String resourceCode,String operation){      
		String sql = "select * from ieop_dpprofile_reg dp where dp.cuserid= ? and resource_code=? and operationcode=?";
    	List<DataPermProfileReg> result = this.getJdbcTemplate().query(sql,new Object[]{cuserid,resourceCode,operation}, 
    		BeanPropertyRowMapper.newInstance(DataPermProfileReg.class));
    	// With no rows the caller gets null. With several rows only the first is kept, in whatever
    	// order the database returns them, because the query has no ORDER BY.
    	return result.isEmpty() ? null : result.get(0) ;
	}
}
