/*
 * Builds Shiro authorization data for the current call. The user, tenant and system ids come from
 * InvocationInfoProxy, and roles, string permissions and object permissions are fetched through
 * AuthRbacClient and merged into one SimpleAuthorizationInfo. doGetAuthenticationInfo returns null
 * for every token, so this realm supplies no accounts.
 */
package com.galnovex.uap.ieop.security.realm;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.ieop.security.entity.IEntry.SerializablePermission;
import com.galnovex.uap.ieop.security.exception.BusinessException;
import com.galnovex.uap.ieop.security.sdk.AuthRbacClient;

import java.util.HashSet;
import java.util.Set;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.Permission;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefineShiroDbRealm extends AuthorizingRealm{

	private static final Logger logger = LoggerFactory.getLogger(DefineShiroDbRealm.class);
	
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken)
			throws AuthenticationException {
		return null;
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		// The principals argument is ignored, so the result reflects the ids in the invocation
		// context, not the Subject being checked.
		String userId = InvocationInfoProxy.getUserid();
		String tenantId = InvocationInfoProxy.getTenantid();
		String sysId = InvocationInfoProxy.getSysid();
		
		// Without a user id the method returns null, which AuthorizingRealm treats as no roles and
		// no permissions.
		if (userId != null){
			try {
				Set<String> roles = this.getRolePermission(tenantId, sysId, userId);
				Set<String> StringPermissionSet = this.getStringPermission(
						tenantId, sysId, userId);
				Set<SerializablePermission> serializablePermissionSet = this.getObjectPermission(
						tenantId, sysId, userId);
				SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
				// A null set from any source is skipped, so the info just carries nothing of that
				// kind.
				if (roles != null)
					info.addRoles(roles);
				if (StringPermissionSet != null)
					info.addStringPermissions(StringPermissionSet);
				if (serializablePermissionSet != null) {
					// A Set<SerializablePermission> is not a Set<Permission> under Java generics,
					// so the elements are copied into a new set to fit addObjectPermissions.
					Set<Permission> permissionSet = new HashSet<Permission>();
					for(SerializablePermission serializablePermission:serializablePermissionSet){
						permissionSet.add(serializablePermission);
					}
					info.addObjectPermissions(permissionSet);
				}
				return info;
			} catch (BusinessException e) {
				logger.error("User [{}] authenticate fail in System, reason [{}] ", userId,e.getMessage());
				throw new AuthorizationException("User "+userId+" authorizate get fail in System");
			}
		}
		return null;
	}

	private Set<String> getStringPermission(String tenantId, String sysId, String userId) throws BusinessException{
		return AuthRbacClient.getInstance().getStringPermission(tenantId, sysId, userId);
	}
	
	private Set<SerializablePermission> getObjectPermission(String tenantId, String sysId, String userId){
		return AuthRbacClient.getInstance().getObjectPermission(tenantId, sysId, userId);
	}

	private Set<String> getRolePermission(String tenantId, String sysId, String userId) throws BusinessException{
		return AuthRbacClient.getInstance().getRolePermission(tenantId, sysId, userId);
	}
}
