/*
 * Writes authentication-category security log entries directly through SecurityLogUtil. Public
 * methods set level, notice and result, using warning level for success and critical level for
 * failure, then delegate to a private saveLog. That saveLog adds the category, operating-system
 * name, product, client IP and message, plus user details. When only a user name is known, the
 * second saveLog records it as the user code and leaves id, identity type and tenant unset.
 */
package com.galnovex.uap.tenant.utils.securitylog;

import com.cylerel.log.security.entities.SecurityLog;
import com.cylerel.log.security.utils.SecurityLogUtil;
import com.galnovex.uap.tenant.entity.TenantUser;

import javax.servlet.http.HttpServletRequest;

/**
 * 身份认证相关的日志
 */
public class AuthenticateSecurityLogUtils extends BaseSecurityLogUtils {
    /**
     * The chosen constant's name is stored as the entry's user auth type.
     */
    public enum AUTHTYPE{STATICPASSWORD,DYNAMICPASSWORD,SMSPASSWORD};
    public static final String NOTICE_SUCCESS="身份认证成功";
    public static final String NOTICE_FAILD="身份认证失败";

    public static void saveSuccessLog(TenantUser user, HttpServletRequest request, String msg, AUTHTYPE anthtype){
        SecurityLog log=new SecurityLog();
        log.setLevel(LEVEL_WARNING);
        log.setNotice(NOTICE_SUCCESS);
        log.setResult(RESULT_SUCCESS);
        saveLog(log,user,request,msg,anthtype);
    }

    public static void saveFailedLog(TenantUser user, HttpServletRequest request, String msg, AUTHTYPE anthtype){
        SecurityLog log=new SecurityLog();
        log.setLevel(LEVEL_CRITICAL);
        log.setNotice(NOTICE_FAILD);
        log.setResult(RESULT_FAILED);
        saveLog(log,user,request,msg,anthtype);
    }

    public static void saveFailedLog(String userName, HttpServletRequest request, String msg, AUTHTYPE anthtype){
        SecurityLog log=new SecurityLog();
        log.setLevel(LEVEL_CRITICAL);
        log.setNotice(NOTICE_FAILD);
        log.setResult(RESULT_FAILED);
        saveLog(log,userName,request,msg,anthtype);
    }

    private static void saveLog(SecurityLog log, TenantUser user, HttpServletRequest request, String msg, AUTHTYPE anthtype){
        log.setCategory(CATEGORY_AUTHENTICATION);
        // The system field gets the server's operating system name from the os.name JVM property,
        // not the client's.
        log.setSystem(System.getProperty("os.name"));
        log.setProduct(PRODUCT);
        // user must be non-null. Its numeric type id is stored as a decimal string, so 2 becomes
        // "2".
        log.setUserId(user.getUserId());
        log.setUserCode(user.getUserCode());
        log.setUserAuthType(anthtype.toString());
        log.setUserIdentify(Integer.toString(user.getTypeId()));
        log.setLessee(user.getTenantId());
        log.setIp(getRemortIP(request));
        log.setContentDes(msg);
        SecurityLogUtil.saveLog(log);
    }

    private static void saveLog(SecurityLog log, String userName, HttpServletRequest request, String msg, AUTHTYPE anthtype){
        log.setCategory(CATEGORY_AUTHENTICATION);
        log.setSystem(System.getProperty("os.name"));
        log.setProduct(PRODUCT);
        log.setUserCode(userName);
        log.setUserAuthType(anthtype.toString());
        log.setIp(getRemortIP(request));
        log.setContentDes(msg);
        SecurityLogUtil.saveLog(log);
    }
}
