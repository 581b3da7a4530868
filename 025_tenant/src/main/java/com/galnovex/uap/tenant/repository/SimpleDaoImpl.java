/*
 * Checks whether a user code or a mobile is still free in pub_tenant_user with counting queries,
 * and saves a new tenant together with one user built from two loosely typed maps. The private
 * converters turn the maps into SimpleTenant and TenantUser, then the two JPA repositories persist
 * them inside one transactional method, tenant first.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.SimpleTenant;
import com.galnovex.uap.tenant.entity.TenantUser;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class SimpleDaoImpl implements SimpleDao
{
	
	/**
	 * Each check wraps this template in a new NamedParameterJdbcTemplate so the :name placeholders
	 * can be bound from a map.
	 */
	@Autowired
	protected JdbcTemplate jdbcTemplate;

	@Autowired
	private SimpleTenantDao tenantDao;	
	
	@Autowired
	private TenantUserDao userDao;		
	
	
	
	/**
	 * <p>Description : 验证userCode是否可用</p>
	 * @param userCode
	 * @return boolean
	 */
	@Override
	public boolean checkTenantUserCode(String userCode)
	{
		long count = 0;
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		String sql = new String();
		paramMap.put("userCode", userCode);
		// For a non-blank code the query counts rows with exactly that user_code, and the method
		// returns true, meaning the code is available, only when that count is zero.
		if (StringUtils.isNotBlank(userCode))
		{
			sql = "select count(1) FROM pub_tenant_user WHERE user_code = (:userCode) ";
		}
		count = namedParameterJdbcTemplate.queryForLong(sql, paramMap);
		return count <= 0;
	}
	
	/**
	 * <p>Description : 验证userMobile是否可用</p>
	 * @param userMobile
	 * @return boolean
	 */
	@Override
	public boolean checkTenantUserMobile(String userMobile)
	{
		long count = 0;
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		String sql = new String();
		paramMap.put("userMobile", userMobile);
		// Same rule as the code check, applied to user_mobile: one existing row with this mobile
		// makes the result false.
		if (StringUtils.isNotBlank(userMobile))
		{
			sql = "select count(1) FROM pub_tenant_user WHERE user_mobile = (:userMobile) ";
		}
		count = namedParameterJdbcTemplate.queryForLong(sql, paramMap);
		return count <= 0;
	}

	/**
	 * Copies five tenant fields out of the map; the value under tenantStates must already be an
	 * Integer and the others Strings, or the casts throw ClassCastException.
	 */
	private SimpleTenant getTenant(Map<String, Object> tenantMap){
		SimpleTenant tenant = new SimpleTenant();
		tenant.setTenantId((String)tenantMap.get("tenantId"));
		tenant.setTenantCode((String)tenantMap.get("tenantCode"));
		tenant.setTenantFullname((String)tenantMap.get("tenantFullName"));
		tenant.setTenantName((String)tenantMap.get("tenantName"));
		tenant.setTenantStates((Integer)tenantMap.get("tenantStates"));
		return tenant;
	}
	
	private TenantUser getUser(Map<String, Object> tenantUserMap){
		TenantUser user = new TenantUser();
		user.setUserId((String)tenantUserMap.get("userId"));
		user.setUserCode((String)tenantUserMap.get("userCode"));
		user.setUserName((String)tenantUserMap.get("userName"));
		user.setUserMobile((String)tenantUserMap.get("userMobile"));
		user.setUserPassword((String)tenantUserMap.get("userPassword"));
		user.setSystemId((String)tenantUserMap.get("systemId"));
		user.setTenantId((String)tenantUserMap.get("tenantId"));
		user.setSalt((String)tenantUserMap.get("salt"));
		// typeId, and userStates below, must arrive as decimal strings such as "1": they are cast
		// to String and then parsed, so a null or non-numeric value throws NumberFormatException.
		user.setTypeId(Integer.valueOf((String)tenantUserMap.get("typeId")));
		user.setPwdstarttime((String)tenantUserMap.get("pwdstarttime"));
		user.setSourceId((String)tenantUserMap.get("sourceId"));
		user.setRegisterDate((String)tenantUserMap.get("registerDate"));
		user.setUserStates(Integer.valueOf((String)tenantUserMap.get("userStates")));
		return user;
	}
	
	@Override
	@Transactional
	public boolean insertTenantAndUser(Map<String, Object> tenantMap, Map<String, Object> tenantUserMap) {
		// Both maps are converted before the try block, so a bad value escapes as an exception
		// instead of turning into a false result.
		SimpleTenant tenant = getTenant(tenantMap);
		TenantUser user = getUser(tenantUserMap);
		// Any exception from either save, tenant first and then user, is caught and reported as
		// false.
		try {
			tenantDao.save(tenant);
			userDao.save(user);
		} catch (Exception e) {
			return false;
		}
	    return true;
	}
	
}
