/*
 * Writes audit records for opening and renewing application resources for a tenant, through a
 * Spring service whose instance methods delegate to static helpers. The request-based variants
 * build the record with createSecurityLog, so the user fields come from the CAS principal. The
 * overloads that take a TenantUser fill the user fields from that entity instead and copy the
 * request-derived fields by hand. Success records carry the formatted order as content, failure
 * records carry the caller's error message, and all of them go to
 * PermissionTypeSecurityLogUtils.saveLog.
 */
package com.galnovex.uap.tenant.utils.securitylog;

import com.cylerel.log.security.entities.SecurityLog;
import com.galnovex.uap.tenant.entity.TenantResOrder;
import com.galnovex.uap.tenant.entity.TenantUser;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

@Service
public class ResSecurityLogUtils extends  BaseSecurityLogUtils{
    /**
     * Notice values: OpenApp is used by every onBuy variant and RenewApp by the onRenew pair.
     */
    public static final String TYPE_OPEN_APP = "OpenApp";
    public static final String TYPE_RENEW_APP = "RenewApp";

    /**
     * logType is used both as the notice and as the prefix of the content text, so the two always
     * agree.
     */
    private static void saveAuthSuccessLog(TenantResOrder tenantResOrder, String logType,HttpServletRequest httpServletRequest) {
        SecurityLog securityLog =createSecurityLog(httpServletRequest);
            securityLog.setNotice(logType);
            securityLog.setResult(RESULT_SUCCESS);
            securityLog.setContentDes(LogFormatUtil.formatTenantResLog(logType,tenantResOrder));
            PermissionTypeSecurityLogUtils.saveLog(securityLog);
    }
    /**
     * Failure records carry no order details; the content is the error message exactly as passed
     * in, null included.
     */
    private static void saveAuthFaildLog(String errorMsg, String logType,HttpServletRequest httpServletRequest) {
        SecurityLog securityLog =createSecurityLog(httpServletRequest );
        securityLog.setNotice(logType);
        securityLog.setResult(RESULT_FAILED);
        securityLog.setContentDes(errorMsg );
        PermissionTypeSecurityLogUtils.saveLog(securityLog);
    }

    public void onBuySuccess(TenantResOrder tenantResOrder,HttpServletRequest httpServletRequest) {
        saveAuthSuccessLog( tenantResOrder, TYPE_OPEN_APP, httpServletRequest);
    }
    public void onBuyFailed(HttpServletRequest httpServletRequest ,String errorMsg) {
        saveAuthFaildLog( errorMsg, TYPE_OPEN_APP, httpServletRequest);
    }
    public void onRenewSuccess(TenantResOrder tenantResOrder,HttpServletRequest httpServletRequest) {
        saveAuthSuccessLog(tenantResOrder, TYPE_RENEW_APP, httpServletRequest);
    }
    public void onRenewFailed(HttpServletRequest httpServletRequest ,String errorMsg) {
        saveAuthFaildLog( errorMsg, TYPE_RENEW_APP, httpServletRequest);
    }
    /**
     * Skips the request principal: user id, code and tenant come from the user argument, and the
     * type id is converted to text for userIdentify. The request supplies only the remote address,
     * and isAuthed is not read.
     */
    public void onBuySuccess(TenantResOrder tenantResOrder, TenantUser user, HttpServletRequest httpServletRequest, boolean isAuthed) {
        SecurityLog securityLog =new SecurityLog();
        securityLog.setUserId(user.getUserId());
        securityLog.setUserCode(user.getUserCode());
        securityLog.setUserIdentify(Integer.toString (user.getTypeId()) );
        securityLog.setLessee(user.getTenantId());

        securityLog.setIp(getRemortIP(httpServletRequest));
        securityLog.setSystem(System.getProperty("os.name"));
        securityLog.setProduct(PRODUCT);
        securityLog.setUserAuthType(USERAUTHTYPE);

        securityLog.setNotice(TYPE_OPEN_APP);
        securityLog.setResult(RESULT_SUCCESS);
        securityLog.setContentDes(LogFormatUtil.formatTenantResLog(TYPE_OPEN_APP,tenantResOrder));
        PermissionTypeSecurityLogUtils.saveLog(securityLog);
    }
    /**
     * Writes one separate record per map value, so an empty map writes nothing. Keys are ignored,
     * and record order follows the map's iteration order.
     */
    public void onBuySuccess(Map<String, TenantResOrder> tenantResOrderMap, TenantUser user, HttpServletRequest httpServletRequest, boolean isAuthed) {
        for(TenantResOrder order :tenantResOrderMap.values()) {
            SecurityLog securityLog =new SecurityLog();
            securityLog.setUserId(user.getUserId());
            securityLog.setUserCode(user.getUserCode());
            securityLog.setUserIdentify(Integer.toString (user.getTypeId()) );
            securityLog.setLessee(user.getTenantId());

            // Every record in the loop repeats the same request and user fields; only the content
            // differs by order.
            securityLog.setIp(getRemortIP(httpServletRequest));
            securityLog.setSystem(System.getProperty("os.name"));
            securityLog.setProduct(PRODUCT);
            securityLog.setUserAuthType(USERAUTHTYPE);

            securityLog.setNotice(TYPE_OPEN_APP);
            securityLog.setResult(RESULT_SUCCESS);
            securityLog.setContentDes(LogFormatUtil.formatTenantResLog(TYPE_OPEN_APP,order ));
            PermissionTypeSecurityLogUtils.saveLog(securityLog);
        }
    }

}
