package com.galnovex.uap.ieop.security.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class DataPermissionJdbcDao extends BaseJdbcDao<DataPermission>{
	
	public List<DataPermission> findAllPermByRoleId(String roleId, String resourceType){	
		String sql = "select * from ieop_dataPermission where role_id= ? and resource_type =?";
    	List<DataPermission> result = this.getJdbcTemplate().query(sql,new Object[]{roleId,resourceType}, 
    		BeanPropertyRowMapper.newInstance(DataPermission.class));
    	return result;
    }

	public List<DataPermission> findAllPermByRoleId(String roleId){
		String sql = "select * from ieop_dataPermission where role_id= ? ";
    	List<DataPermission> result = this.getJdbcTemplate().query(sql,new Object[]{roleId}, 
    		BeanPropertyRowMapper.newInstance(DataPermission.class));
    	return result;
    }
	public List<DataPermission> findAllPermByUserId(String UserId,String resourceType){
		String sql = "select * from ieop_dataPermission where role_id in (select role_id from mgr_role_user where user_id = ?) and resource_type =?";
   		List<DataPermission> result = this.getJdbcTemplate().query(sql,new Object[]{UserId,resourceType}, 
   			BeanPropertyRowMapper.newInstance(DataPermission.class));
   		return result;
    }
	@Query("select * from mgr_dataPermission where role_id in (select role_id from mgr_role_user where user_id = ?) ")
	public List<DataPermission> findAllPermByUserId(String UserId){
		String sql = "select * from ieop_dataPermission where role_id in (select role_id from mgr_role_user where user_id = ?) ";
  		List<DataPermission> result = this.getJdbcTemplate().query(sql,new Object[]{UserId}, 
   			BeanPropertyRowMapper.newInstance(DataPermission.class));
  		return result;
	}
}
