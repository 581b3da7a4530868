/*
 * Declares a single read that returns a user's roles as a Set of strings, so no role repeats.
 */
package com.galnovex.uap.ieop.security.service;

import java.util.Set;

public interface IRolePluginService {
	
	/**
	 * 根据用户获取角色
	 * */
	public Set<String> findAllRoleByUserId(String userId) throws Exception;

}
