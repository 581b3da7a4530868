/*
 * Writes audit records for user management operations: add, update, delete, batch delete, enable,
 * disable, password change, password reset and admin registration. Each public success or failure
 * method picks a type constant and hands off to one of three static helpers. Each helper builds
 * the base record from the request, sets notice and result, fills the content and saves through
 * PermissionTypeSecurityLogUtils.saveLog. Single-user successes format one user's id and code, and
 * list-based successes format every user in one record. Failures store the error message.
 */
package com.galnovex.uap.tenant.utils.securitylog;

import com.cylerel.log.security.entities.SecurityLog;
import com.galnovex.uap.tenant.entity.TenantUser;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

@Service
public class UserSecurityLogUtils extends  BaseSecurityLogUtils{

    /**
     * Each type string is used as the record's notice and as the prefix of its content text.
     */
    public static final String TYPE_ADDUSER = "AddUser";
    public static final String TYPE_UPDATEUSER = "UpdateUser";
    public static final String TYPE_DELUSER = "DeleteUser";
    public static final String TYPE_BATCHUSER = "BatchDeleteUser";
    public static final String TYPE_ENABLEUSER = "EnableUser";
    public static final String TYPE_DISABLEUSER = "DisableUser";
    public static final String TYPE_MODIFYPASSWORD = "ModifyPassword";
    public static final String TYPE_RESETPASSWORD = "ResetPassword";
    public static final String TYPE_REGISTERUSER = "RegisterUser";
    public static final String TYPE_REGISTERADMIN = "RegisterAdmin";


    /**
     * The logged actor comes from the request principal, while tenantUser appears only in the
     * content, for example "UpdateUser:{userId:u1,userCode:alice};".
     */
    private static void saveAuthSuccessLog(TenantUser tenantUser, String logType,HttpServletRequest httpServletRequest) {
        SecurityLog securityLog =createSecurityLog(httpServletRequest );
        securityLog.setNotice(logType);
        securityLog.setResult(RESULT_SUCCESS);
        securityLog.setContentDes(LogFormatUtil.formatUserLog(logType,tenantUser));
        PermissionTypeSecurityLogUtils.saveLog(securityLog);
    }

    /**
     * Writes a single record covering the whole list, not one per user. An empty list still writes
     * a record, with content such as "EnableUser:{};".
     */
    private static void saveAuthSuccessLog(List<TenantUser> tenantUserList, String logType,HttpServletRequest httpServletRequest) {
        SecurityLog securityLog =createSecurityLog(httpServletRequest );
        securityLog.setNotice(logType);
        securityLog.setResult(RESULT_SUCCESS);
        securityLog.setContentDes(LogFormatUtil.formatUserLog(logType,tenantUserList));
        PermissionTypeSecurityLogUtils.saveLog(securityLog);
    }

    /**
     * The content is the error message as given, with no user details.
     */
    private static void saveAuthFaildLog(String errorMsg, String logType,HttpServletRequest httpServletRequest) {
        SecurityLog securityLog =createSecurityLog(httpServletRequest );
        securityLog.setNotice(logType);
        securityLog.setResult( RESULT_FAILED);
        securityLog.setContentDes(errorMsg );
        PermissionTypeSecurityLogUtils.saveLog(securityLog);
    }
    public void onAddSuccess( HttpServletRequest httpServletRequest,   TenantUser tenantUser) {
        saveAuthSuccessLog(tenantUser, TYPE_ADDUSER,httpServletRequest);
    }
    public   void onAddFailed( HttpServletRequest httpServletRequest, String errorMsg) {
        saveAuthFaildLog(errorMsg, TYPE_ADDUSER,httpServletRequest);
    }
    public  void onUpdateSuccess( HttpServletRequest httpServletRequest, TenantUser tenantUser) {
        saveAuthSuccessLog(tenantUser, TYPE_UPDATEUSER,httpServletRequest);
    }
    public  void onUpdateFailed( HttpServletRequest httpServletRequest, String errorMsg) {
        saveAuthFaildLog(errorMsg, TYPE_UPDATEUSER,httpServletRequest);
    }
    public  void onDeleteSuccess( HttpServletRequest httpServletRequest, TenantUser tenantUser) {
        saveAuthSuccessLog(tenantUser, TYPE_DELUSER,httpServletRequest);
    }
    public   void onDeleteFailed(HttpServletRequest httpServletRequest, String errorMsg) {
        saveAuthFaildLog(errorMsg, TYPE_DELUSER,httpServletRequest);
    }

    /**
     * The whole batch is logged as one success record, listing each user's id and code.
     */
    public  void onBatchDeleteSuccess( HttpServletRequest httpServletRequest, List<TenantUser> tenantUserList) {
        saveAuthSuccessLog(tenantUserList, TYPE_BATCHUSER,httpServletRequest);
    }
    public   void onBatchDeleteFailed(HttpServletRequest httpServletRequest, String errorMsg) {
        saveAuthFaildLog(errorMsg, TYPE_BATCHUSER,httpServletRequest);
    }
    /**
     * Enable and disable always take a list, even when only one user changes state.
     */
    public  void onEnableSuccess( HttpServletRequest httpServletRequest, List<TenantUser> tenantUserList) {
        saveAuthSuccessLog(tenantUserList, TYPE_ENABLEUSER,httpServletRequest);
    }
    public  void onEnableFailed( HttpServletRequest httpServletRequest, String errorMsg) {
        saveAuthFaildLog(errorMsg, TYPE_ENABLEUSER,httpServletRequest);
    }
    public  void onDisableSuccess( HttpServletRequest httpServletRequest,   List<TenantUser> tenantUserList) {
        saveAuthSuccessLog(tenantUserList, TYPE_DISABLEUSER,httpServletRequest);
    }
    public   void onDisableFailed( HttpServletRequest httpServletRequest,  String errorMsg) {
        saveAuthFaildLog(errorMsg, TYPE_DISABLEUSER,httpServletRequest);
    }
    /**
     * The content records only the user's id and code, because formatUserLog reads no other
     * fields.
     */
    public   void onModifyPasswordSuccess( HttpServletRequest httpServletRequest,   TenantUser tenantUser) {
        saveAuthSuccessLog(tenantUser, TYPE_MODIFYPASSWORD,httpServletRequest);
    }
    public   void onModifyPasswordFailed( HttpServletRequest httpServletRequest,  String errorMsg) {
        saveAuthFaildLog(errorMsg, TYPE_MODIFYPASSWORD,httpServletRequest);
    }
    public   void onResetPasswordSuccess( HttpServletRequest httpServletRequest,   TenantUser tenantUser) {
        saveAuthSuccessLog(tenantUser, TYPE_RESETPASSWORD,httpServletRequest);
    }
    public   void onResetPasswordFailed( HttpServletRequest httpServletRequest,  String errorMsg) {
        saveAuthFaildLog(errorMsg, TYPE_RESETPASSWORD,httpServletRequest);
    }
    /**
     * Admin registration is logged under RegisterAdmin, with the actor taken from the request
     * principal.
     */
    public   void onRegAdminSuccess( HttpServletRequest httpServletRequest,   TenantUser tenantUser) {
        saveAuthSuccessLog(tenantUser, TYPE_REGISTERADMIN,httpServletRequest);
    }
    public  void onRegAdminFailed( HttpServletRequest httpServletRequest,  String errorMsg) {
        saveAuthFaildLog(errorMsg, TYPE_REGISTERADMIN,httpServletRequest);
    }

}
