/*
 * Loads the active, controlled URL mappings as Function rows through plain JDBC, joining each
 * mapping to its app so the app code serves as the function code. Spring injects the JdbcTemplate,
 * and the overridden getter and setter hand it to the BaseJdbcDao parent.
 */
package com.galnovex.uap.wb.repository.jdbc.rbac;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.wb.repository.base.BaseJdbcDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class WBFunctionJdbcDao extends BaseJdbcDao<Function> {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public WBFunctionJdbcDao (){}

    @Override
    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    @Override
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public List<Function> findAll() {
        // The column aliases let BeanPropertyRowMapper match columns to Function's properties by
        // name, with underscores mapped to camel case. The inner join drops mappings with no app
        // row, and only rows where both isactive and iscontrol are 'Y' are kept.
        String sql = "select m.id as id,app.app_code as func_code,m.name as func_name,m.url as func_url,m.create_date as create_date,m.system as sys_id,m.tenant as tenant_id " +
                "from wb_modulmappingurl m inner join wb_app_apps app on app.id=m.app_id " +
                "where m.isactive='Y' and m.iscontrol='Y' ";
        return getJdbcTemplate().query(
                sql, BeanPropertyRowMapper.newInstance(Function.class));
    }
}
