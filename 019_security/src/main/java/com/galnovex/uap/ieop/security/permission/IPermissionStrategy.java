/*
 * Contract for turning role permissions, or a temp table filtered by resource type, into Shiro
 * permissions, with each source available as plain strings or as Permission objects.
 */
package com.galnovex.uap.ieop.security.permission;

import com.galnovex.uap.ieop.security.entity.RolePermission;

import java.util.List;
import java.util.Set;

import org.apache.shiro.authz.Permission;

/**
 * IPermissionStrategy 功能赋权策略接口
 *
 */
public interface IPermissionStrategy {
	public Set<String> getStringPermissions(List<RolePermission> rolePerms);
	public Set<Permission> getObjectPermissions(List<RolePermission> rolePerms);

	public Set<String> getStringPermissions(String tempTableName, String resType);

	public Set<Permission> getObjectPermissions(String tempTableName, String resType);
}
