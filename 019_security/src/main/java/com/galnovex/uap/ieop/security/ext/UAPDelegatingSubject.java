/*
 * Shiro subject that sends single-permission checks to the security manager. When that manager is
 * a UAPWebSecurityManager, it also gathers the principals' role and permission strings from it.
 * The three constructors chain down to DelegatingSubject's full constructor, with session creation
 * enabled by default.
 */
package com.galnovex.uap.ieop.security.ext;

import java.util.HashSet;
import java.util.Set;

import org.apache.shiro.session.Session;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.support.DelegatingSubject;

public class UAPDelegatingSubject extends DelegatingSubject {

    /**
     * Filled by getRoles and getPermissions and never cleared, so entries build up across calls
     * and the same set instance is returned each time.
     */
    protected Set<String> roles = new HashSet<String>();
    protected Set<String> permissions = new HashSet<String>();
    
    public UAPDelegatingSubject(org.apache.shiro.mgt.SecurityManager securityManager) {
        this(null, false, null, null, securityManager);
    }

    public UAPDelegatingSubject(PrincipalCollection principals, boolean authenticated,
                             String host, Session session, org.apache.shiro.mgt.SecurityManager securityManager) {
        this(principals, authenticated, host, session, true, securityManager);
    }

    public UAPDelegatingSubject(PrincipalCollection principals, boolean authenticated, String host,
            Session session, boolean sessionCreationEnabled,org.apache.shiro.mgt.SecurityManager securityManager) {
    	super(principals,authenticated,host,session,sessionCreationEnabled,securityManager);
    }
    
	/**
	 * 权限判断
	 */
	@Override
	public boolean isPermitted(String permission) {
		// Without principals the check returns false and never reaches the security manager.
		return hasPrincipals() && securityManager.isPermitted(getPrincipals(), permission);
	}

	/**
	 * 获取用户角色
	 * @return
	 */
	public Set<String> getRoles() {
		// With any other security manager, or with no principals, the set is returned unchanged.
		if (hasPrincipals() && securityManager instanceof UAPWebSecurityManager) {
			roles.addAll(((UAPWebSecurityManager) securityManager).getRoles(getPrincipals()));
		}
		return roles;
	}

	/**
	 * 获取用户权限
	 * @return
	 */
	public Set<String> getPermissions() {
		if (hasPrincipals() && securityManager instanceof UAPWebSecurityManager) {
			permissions.addAll(((UAPWebSecurityManager) securityManager).getPermissions(getPrincipals()));
		}
		return permissions;
	}
}
