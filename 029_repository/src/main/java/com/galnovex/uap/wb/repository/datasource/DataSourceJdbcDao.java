/*
 * JDBC component built on BaseJdbcDao that maps query rows onto TenantUser beans through the
 * template supplied by the base class.
 */
package com.galnovex.uap.wb.repository.datasource;

import com.galnovex.uap.wb.entity.datasource.TenantUser;
import com.galnovex.uap.wb.repository.base.BaseJdbcDao;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class DataSourceJdbcDao extends BaseJdbcDao<TenantUser> {

    TenantUser findUsercode(String usercode){
        String sql = "select * from ";
        // BeanPropertyRowMapper fills TenantUser properties from the columns whose names match
        // them, and the first mapped row is returned.
        List<TenantUser> result = getJdbcTemplate().query(sql,BeanPropertyRowMapper.newInstance(TenantUser.class));
        if(result!=null){
            return result.get(0);
        }
        return null;
    }
}
