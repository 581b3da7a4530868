/*
 * Declares batch JDBC lookups over tenant users: permission names, user codes, users authorized
 * for a resource, and a uniqueness check.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.TenantUser;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public interface TenantUserJdbcDao {
	
	/**
	 * 批量获取用户已授权的功能map
	 */
	public Map<String,String> getUserPermissionMap(List<String> pks);
	
	/**
	 * 批量获取用户id对应的  usercode
	 */
	public Map<String,String> getUserCodeMap(String[] pks);
	
	/**
	 * @Description 根据pks和resId获取已经授权的用户的集合
	 * @param pks
	 * @param resId
	 * @return
	 */
	public Set<String> getAuthedUserSet(List<String> pks, String resId);

	/**
	 * Returns true when no stored user shares the given user's code, mobile or, if given, email.
	 */
	public boolean checkUnique(TenantUser user);
	
}
