/*
 * Spring service for username and password login events. Each method forwards to the inherited
 * static helpers with the STATICPASSWORD auth type. Use the String overload when authentication
 * fails before a TenantUser exists; it records only the name as user code.
 */
package com.galnovex.uap.tenant.utils.securitylog;

import com.galnovex.uap.tenant.entity.TenantUser;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * 用户名密码登录日志
 */

@Service
public class UserAuthSecurityLogUtils extends AuthenticateSecurityLogUtils {

    public void onAuthSuccess(TenantUser user, HttpServletRequest request, String msg){
        saveSuccessLog(user,request,msg, AUTHTYPE.STATICPASSWORD);
    }

    public void onAuthFailed(TenantUser user, HttpServletRequest request, String msg){
        saveFailedLog(user,request,msg, AUTHTYPE.STATICPASSWORD);
    }

    public void onAuthFailed(String userName, HttpServletRequest request, String msg){
        saveFailedLog(userName,request,msg, AUTHTYPE.STATICPASSWORD);
    }
}
