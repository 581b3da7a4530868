/*
 * Reads data-permission profile registrations with plain JDBC. Every query is scoped to one system
 * and tenant, and BeanPropertyRowMapper maps rows onto DataPermProfileReg by column name.
 */
package com.galnovex.uap.authorization.dataPermission.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.DataPermProfileReg;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class DataPermProfileJdbcDao extends BaseJdbcDao<DataPermProfileReg>{
	
	/**
	 * Returns the registrations whose resource type code is used by at least one of the role's
	 * permissions in the same system and tenant. A non-null searchParam also narrows the result to
	 * codes or names that contain it.
	 */
	public List<DataPermProfileReg> findAllProfileRegByRoleId(String searchParam, String sysId, String tenantId, String roleId){
		List<DataPermProfileReg> result = null;
		if(searchParam!=null){
			// Wrapping the value in percent signs turns LIKE into a substring match, so org
			// becomes %org%. The same pattern binds to both the code placeholder and the name
			// placeholder.
			searchParam = "%"+searchParam+"%";
			String sql ="select * from ieop_dpprofile_reg dp where dp.sys_id =? and dp.tenant_id =? and (dp.resourcetypecode like ?  or dp.resourcetypename like ?) and dp.resourcetypecode in (select DISTINCT resourcetypecode from ieop_datapermission where sys_id=? and tenant_id=? and role_id=? )";
			// Arguments follow placeholder order: the outer system and tenant, the two patterns,
			// then the subquery's system, tenant and role.
			result =getJdbcTemplate().query(sql, new Object[]{sysId,tenantId,searchParam,searchParam,sysId,tenantId,roleId},BeanPropertyRowMapper.newInstance(DataPermProfileReg.class));
		}else{
			String sql ="select * from ieop_dpprofile_reg dp where dp.sys_id =? and dp.tenant_id =? and dp.resourcetypecode in (select DISTINCT resourcetypecode from ieop_datapermission where sys_id=? and tenant_id=? and role_id=? )";
			result =getJdbcTemplate().query(sql, new Object[]{sysId,tenantId,sysId,tenantId,roleId},BeanPropertyRowMapper.newInstance(DataPermProfileReg.class));
		}
		return result;
	}
	
	/**
	 * 根据编码获取信息
	 * @param sysId
	 * @param tenantId
	 * @param resourceTypeCode
	 * @return
	 */
	public DataPermProfileReg getProfileRegByResourceTypeCode(String sysId, String tenantId, String resourceTypeCode){
		
		String sql ="select * from ieop_dpprofile_reg where sys_id =? and tenant_id =? and resourcetypecode=?";
			List<DataPermProfileReg> result =getJdbcTemplate().query(sql, new Object[]{sysId,tenantId,resourceTypeCode},BeanPropertyRowMapper.newInstance(DataPermProfileReg.class));
			// No match gives null rather than an exception. With no ORDER BY, several matches
			// return whichever row the database lists first.
			return result.size()==0?null:result.get(0);
		
	}
	
	/**
	 * 查询数据权限分类
	 * @param sysId
	 * @param tenantId
	 * @return
	 */
	public List<DataPermProfileReg> findProfileRegs(String sysId, String tenantId){
			String sql ="select * from ieop_dpprofile_reg where sys_id =? and tenant_id =? ";
			return getJdbcTemplate().query(sql,new Object[]{sysId,tenantId},BeanPropertyRowMapper.newInstance(DataPermProfileReg.class));
	}
	

}
