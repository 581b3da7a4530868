/*
 * JDBC access to ieop_role_user, the link between users and roles. Two reads join to the user or
 * role table for display fields, and the overridden batch methods insert or delete many links in
 * one JDBC batch each.
 */
package com.galnovex.uap.ieop.security.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.ExtUserRole;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class ExtUserRoleJdbcDao extends BaseJdbcDao<ExtUserRole>{

	public List<ExtUserRole> queryUsersByRoleId(String roleId) {
		// Aliases turn columns into ExtUserRole property names; the inner join drops link rows
		// whose user is missing from ieop_user.
		String sql= " select ru.id as id,ru.role_id roleID,ru.role_code roleCode,ru.user_id userID,ru.user_code as userCode,u.name as userName from ieop_role_user ru,ieop_user u where ru.user_id=u.id and ru.role_id = ? ";
		return this.getJdbcTemplate().query(sql, new Object[]{roleId},
				BeanPropertyRowMapper.newInstance(ExtUserRole.class));
	}

	public List<ExtUserRole> queryUsersByUserId(String userId) {
		// The left join keeps a link whose role row is missing, with a null role_name.
		// BeanPropertyRowMapper also accepts underscore names such as role_code for roleCode, and
		// skips columns with no matching property.
		String sql= " select ieop_role_user.role_code as role_code,ieop_role_user.role_code as roleCode,ieop_role_user.user_code as user_code ,ieop_role.role_name as role_name, ieop_role_user.id as ieop_id  from ieop_role_user  left join ieop_role ON ieop_role.id=ieop_role_user.role_id where ieop_role_user.user_id = ? ";
		return this.getJdbcTemplate().query(sql, new Object[]{userId},
				BeanPropertyRowMapper.newInstance(ExtUserRole.class));
	}
	
	
	@Override
	public void batchSave(List<ExtUserRole> list) {
		// The anonymous setter can only capture a final or effectively final local, hence this
		// copy.
		final List<ExtUserRole> templist = list;
        String sql = "insert into ieop_role_user(id,role_id,role_code,user_id,user_code) values(?,?,?,?,?) ";
        // The batch size is the list size, and statement i takes element i; ids are not generated
        // here, so every element needs its id set beforehand.
        this.getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                String id = templist.get(i).getId();
                String roleid = templist.get(i).getRoleID();
                String rolecode = templist.get(i).getRoleCode();
                String userid = templist.get(i).getUserID();
                String usercode = templist.get(i).getUserCode();

                ps.setString(1, id);
                ps.setString(2, roleid);
                ps.setString(3, rolecode); 
                ps.setString(4, userid);
                ps.setString(5, usercode);
                }
            
            @Override
            public int getBatchSize() {
                return templist.size();
            }
        });
	}
	
	/**
	 * Only each element's id is used; an id with no row deletes nothing and raises no error.
	 */
	@Override
	public void batchDelete(List<ExtUserRole> list) {
		final List<ExtUserRole> templist = list;
        String sql = "delete from ieop_role_user where id = ? ";
        this.getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                String id = templist.get(i).getId();

                ps.setString(1, id);
                }
            
            @Override
            public int getBatchSize() {
                return templist.size();
            }
        });
	}

}
