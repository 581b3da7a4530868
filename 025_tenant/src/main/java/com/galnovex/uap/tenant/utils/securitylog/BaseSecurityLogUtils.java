/*
 * Builds the shared part of a SecurityLog audit record from an HTTP request and holds the
 * constants that subclasses use to finish it. User id, code, type and tenant come from the CAS
 * principal's attribute map, and client IP, server OS name, product and authentication type are
 * added on top. Subclasses call createSecurityLog first, then set notice, result and content
 * themselves before saving.
 */
package com.galnovex.uap.tenant.utils.securitylog;

import com.cylerel.log.security.entities.SecurityLog;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jasig.cas.client.authentication.AttributePrincipal;

public class BaseSecurityLogUtils {

    public static final String PRODUCT = "iUAP_UserCenter";
    /**
     * 身份认证
     */
    public static final String CATEGORY_AUTHENTICATION = "身份认证";
    /**
     * 访问控制
     */
    public static final String CATEGORY_ACCESSCONTROL = "访问控制";
    /**
     * 特权用户操作
     */
    public static final String CATEGORY_PRIVILEGEDUSEROPERATION = "特权用户操作";

    /**
     * permission 审计
     */
    public static final String CATEGORY_PERMISSION = "permission";

    /**
     * 审计等级
     */
    public static final String LEVEL_PARTICULARLYCRITICAL = "20";
    public static final String LEVEL_CRITICAL = "40";
    public static final String LEVEL_WARNING = "60";
    public static final String LEVEL_INFO = "80";

    /**
     * Keys looked up in the CAS principal's attribute map by createSecurityLog: userType fills the
     * userIdentify field and tenantId fills lessee.
     */
    public static final String USERID = "userId";
    public static final String USERCODE = "userCode";
    public static final String USERTYPE = "userType";
    public static final String TENANTID = "tenantId";
    /**
     * 成功
     */
    public static final String RESULT_SUCCESS = "成功";
    /**
     * 失败
     */
    public static final String RESULT_FAILED = "失败";

    public static final String USERAUTHTYPE = "SSO";

    /**
     * Returns a new record on each call. When the request has no principal, the user fields stay
     * unset, but IP, system, product and auth type are always filled.
     */
    public static SecurityLog createSecurityLog(HttpServletRequest httpServletRequest) {

        SecurityLog securityLog = new SecurityLog();

        // The cast assumes the principal is a CAS AttributePrincipal; any other Principal
        // implementation throws ClassCastException here.
        AttributePrincipal principal = (AttributePrincipal) httpServletRequest.getUserPrincipal();
        if (principal != null) {

            Map<String, Object> attrMap = principal.getAttributes();
            // A missing key yields null for that field, and a non-String attribute value throws
            // ClassCastException.
            securityLog.setUserId((String) attrMap.get(USERID));
            securityLog.setUserCode((String) attrMap.get(USERCODE));
            securityLog.setUserIdentify((String) attrMap.get(USERTYPE));
            securityLog.setLessee((String) attrMap.get(TENANTID));
        }

        securityLog.setIp(getRemortIP(httpServletRequest));
        // This is the OS of the server JVM writing the log, not of the client.
        securityLog.setSystem(System.getProperty("os.name"));
        securityLog.setProduct(PRODUCT);
        securityLog.setUserAuthType(USERAUTHTYPE);

        return securityLog;
    }


    // Uses the remote address of the request
    public static String getRemortIP(HttpServletRequest request) {
        // No forwarding header is read, so the value is the address of the immediate peer
        // connection.
        return request.getRemoteAddr();
    }
}
