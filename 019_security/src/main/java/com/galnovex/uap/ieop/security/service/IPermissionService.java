/*
 * Pairs a per-user function read with a per-user, per-function activity read; neither method
 * declares a checked exception.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;

import java.util.List;

public interface IPermissionService {
	
	/**
	 * 获取用户可使用功能列表
	 * @param userId
	 * @return
	 */
	public List<Function> getFuncByUser(String userId) ;
	
	/**
	 * 获取用户可使用的按钮列表
	 * @param userId
	 * @return
	 */
	public List<FunctionActivity> getFuncActivityByUser(String userId, String funcId);
}
