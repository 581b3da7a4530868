/*
 * Shiro web security manager that adds lookups of role and permission strings for a principal
 * collection. Both methods walk the configured realms and read each authorizing realm's
 * authentication cache, keyed by the principals. They merge the sets from entries that are
 * UAPAuthorizationInfo into one new set.
 */
package com.galnovex.uap.ieop.security.ext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;

public class UAPWebSecurityManager extends DefaultWebSecurityManager {

	public Set<String> getRoles(PrincipalCollection principals) {
		Collection<Realm> realms = getRealms();
		Set<String> roleSet = new HashSet<String>();
        for (Realm realm : realms) {
            // Realms without authorization support are skipped, so with none the result is an
            // empty set.
            if (! (realm instanceof AuthorizingRealm)) continue;
            AuthorizingRealm authorizingRealm = (AuthorizingRealm) realm;
            // Only cached entries count: a cache miss gives null, which fails the instanceof test
            // and adds nothing.
            AuthenticationInfo authInfo = authorizingRealm.getAuthenticationCache().get(principals);
            if (authInfo instanceof UAPAuthorizationInfo) {
            	roleSet.addAll(((UAPAuthorizationInfo) authInfo).getRoles());
            }
        }
		return roleSet;
	}

	public Set<String> getPermissions(PrincipalCollection principals) {
		Collection<Realm> realms = getRealms();
		Set<String> permissionsSet = new HashSet<String>();
        for (Realm realm : realms) {
            if (! (realm instanceof AuthorizingRealm)) continue;
            AuthorizingRealm authorizingRealm = (AuthorizingRealm) realm;
            AuthenticationInfo authInfo = authorizingRealm.getAuthenticationCache().get(principals);
            if (authInfo instanceof UAPAuthorizationInfo) {
            	permissionsSet.addAll(((UAPAuthorizationInfo) authInfo).getStringPermissions());
            }
        }
		return permissionsSet;
	}

}
