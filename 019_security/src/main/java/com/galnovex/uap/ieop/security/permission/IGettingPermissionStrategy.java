/*
 * Declares lookups for the functions a user can reach and for the function activities a user holds
 * within an organization.
 */
package com.galnovex.uap.ieop.security.permission;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;

import java.util.List;

/**
 * IGettingPermissionStrategy 获取功能、功能点的策略接口
 *
 */
public interface IGettingPermissionStrategy {
	public List<Function> getFuncByUser(String userId);
	public List<FunctionActivity> getFuncActivityByUser(String userId,String orgId);
}
