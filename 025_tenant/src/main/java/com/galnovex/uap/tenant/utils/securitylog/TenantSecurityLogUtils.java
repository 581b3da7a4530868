/*
 * Writes audit records for adding and updating tenants. Each public method picks an operation type
 * and calls a static helper, which builds the base record from the request, sets notice and
 * result, fills the content and saves through PermissionTypeSecurityLogUtils.saveLog. Success
 * content holds the tenant's id and code; failure content is the error message.
 */
package com.galnovex.uap.tenant.utils.securitylog;

import com.cylerel.log.security.entities.SecurityLog;
import com.galnovex.uap.tenant.entity.Tenant;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

@Service
public class TenantSecurityLogUtils  extends  BaseSecurityLogUtils{

    public static final String TYPE_ADDTENANT = "AddTenant";
    public static final String TYPE_UPDATETENANT = "UpdateTenant";

    /**
     * The logged user comes from the request principal; the tenant argument appears only in the
     * content, for example "AddTenant:{tenantId:t1,tenantCode:c1};".
     */
    private static void saveAuthSuccessLog(Tenant tenant, String logType,HttpServletRequest httpServletRequest) {
        SecurityLog securityLog =null;
            securityLog =createSecurityLog(httpServletRequest );
            securityLog.setNotice(logType);
            securityLog.setResult(RESULT_SUCCESS);
            securityLog.setContentDes(LogFormatUtil.formatTenantLog(logType,tenant));
            PermissionTypeSecurityLogUtils.saveLog(securityLog);

    }

    /**
     * The content is the caller's error text unchanged, with no tenant details.
     */
    private static void saveAuthFaildLog(String errorMsg, String logType,HttpServletRequest httpServletRequest) {
        SecurityLog securityLog =null;
            securityLog =createSecurityLog(httpServletRequest );
            securityLog.setNotice(logType);
            securityLog.setResult(RESULT_FAILED);
            securityLog.setContentDes(errorMsg );
            PermissionTypeSecurityLogUtils.saveLog(securityLog);
    }

    /**
     * Unlike ResSecurityLogUtils, these methods take the request as their first parameter.
     */
    public void onAddSuccess( HttpServletRequest httpServletRequest,   Tenant tenant) {
        saveAuthSuccessLog( tenant,TYPE_ADDTENANT,httpServletRequest);
    }
    public  void onAddFailed( HttpServletRequest httpServletRequest , String errorMsg) {
        saveAuthFaildLog(errorMsg,TYPE_ADDTENANT,httpServletRequest);
    }
    public  void onUpdateSuccess( HttpServletRequest httpServletRequest ,  Tenant tenant) {
        saveAuthSuccessLog(tenant,TYPE_UPDATETENANT,httpServletRequest);
    }
    public  void onUpdateFailed( HttpServletRequest httpServletRequest , String errorMsg) {
        saveAuthFaildLog(errorMsg,TYPE_UPDATETENANT,httpServletRequest);
    }
}
