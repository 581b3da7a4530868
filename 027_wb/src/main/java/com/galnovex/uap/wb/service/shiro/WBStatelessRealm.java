/*
 * Extends StatelessRealm without changing it: the authentication and authorization lookups both
 * hand straight to the parent, so this realm behaves exactly like StatelessRealm under its own
 * type.
 */
package com.galnovex.uap.wb.service.shiro;

import com.galnovex.iuap.auth.shiro.StatelessRealm;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.subject.PrincipalCollection;

public class WBStatelessRealm extends StatelessRealm {
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        return super.doGetAuthenticationInfo(token);
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        return super.doGetAuthorizationInfo(principals);
    }

}
