/*
 * Records authorization and de-authorization events, for a single resource or in batches, as
 * security log entries. Each public on* method picks one of four type constants and passes the
 * request and event data to a private helper. The helper builds an entry from the request with the
 * inherited createSecurityLog, stores the type as the notice, sets the result and fills the
 * description. It then hands the entry to PermissionTypeSecurityLogUtils.saveLog, which adds the
 * permission category and critical level before persisting. Failure entries store the caller's
 * message unchanged as the description.
 */
package com.galnovex.uap.tenant.utils.securitylog;

import com.cylerel.log.security.entities.SecurityLog;
import com.galnovex.uap.tenant.entity.UserPermission;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * 授权相关的日志
 */

@Service
public class AuthSecurityLogUtils extends BaseSecurityLogUtils{
    /**
     * Each type string becomes the entry's notice and is also passed to LogFormatUtil, so the
     * description can name the operation.
     */
    public static final String TYPE_AUTHONE="AuthOne";
    public static final String TYPE_BATCHAUTH="BatchAuth";
    public static final String TYPE_UNAUTHONE="UnAuthOne";
    public static final String TYPE_BATCHUNAUTH="BatchUnAuth";

    /**
     * The success helpers are overloaded by payload shape: one permission, a list, one user with
     * one or many resource ids, or many users with many resource ids. They differ only in which
     * LogFormatUtil overload builds the description.
     */
    private static void saveAuthSuccessLog(UserPermission permission,String type,HttpServletRequest request){
        SecurityLog log = createSecurityLog(request);
        log.setNotice(type);
        log.setResult(BaseSecurityLogUtils.RESULT_SUCCESS);
        log.setContentDes(LogFormatUtil.formatUserPermissionLog(type,permission));
        PermissionTypeSecurityLogUtils.saveLog(log);
    }

    private static void saveAuthSuccessLog(String userId, String[] resIds, String type, HttpServletRequest request){
        SecurityLog log = null;
        log =createSecurityLog(request);
        log.setNotice(type);
        log.setResult(BaseSecurityLogUtils.RESULT_SUCCESS);
        log.setContentDes(LogFormatUtil.formatUserPermissionLog(type,userId,resIds));
        PermissionTypeSecurityLogUtils.saveLog(log);
    }

    private static void saveAuthSuccessLog(List<UserPermission> permissionList,String type,HttpServletRequest request){
        SecurityLog log = createSecurityLog(request);
        log.setNotice(type);
        log.setResult(BaseSecurityLogUtils.RESULT_SUCCESS);
        log.setContentDes(LogFormatUtil.formatUserPermissionLog(type,permissionList));
        PermissionTypeSecurityLogUtils.saveLog(log);
    }

    /**
     * Failure entries carry the caller's message verbatim rather than a formatted permission
     * description.
     */
    private static void saveAuthFaildLog(String msg, String type, HttpServletRequest request){
        SecurityLog log = createSecurityLog(request);
        log.setNotice(type);
        log.setResult(BaseSecurityLogUtils.RESULT_FAILED);
        log.setContentDes(msg);
        PermissionTypeSecurityLogUtils.saveLog(log);
    }

    private static void saveAuthSuccessLog(String userId, String resId, String type, HttpServletRequest request){
        SecurityLog log = createSecurityLog(request);
        log.setNotice(type);
        log.setResult(BaseSecurityLogUtils.RESULT_SUCCESS);
        log.setContentDes(LogFormatUtil.formatUserPermissionLog(type,userId,resId));
        PermissionTypeSecurityLogUtils.saveLog(log);
    }

    private static void saveAuthSuccessLog(String[] userIds, String resIds[], String type, HttpServletRequest request){
        SecurityLog log = createSecurityLog(request);
        log.setNotice(type);
        log.setResult(BaseSecurityLogUtils.RESULT_SUCCESS);
        log.setContentDes(LogFormatUtil.formatUserPermissionLog(type,userIds,resIds));
        PermissionTypeSecurityLogUtils.saveLog(log);
    }

    //授权单个资源
    public void onAuthSuccess(HttpServletRequest request,  UserPermission permission){
        saveAuthSuccessLog(permission,TYPE_AUTHONE,request);
    }

    public void onAuthFailed(HttpServletRequest request,String msg){
        saveAuthFaildLog(msg,TYPE_AUTHONE,request);
    }

    //批量授权资源
    public void onBatchAuthSuccess(HttpServletRequest request,List<UserPermission> permissionList){
        saveAuthSuccessLog(permissionList,TYPE_BATCHAUTH,request);
    }

    public void onBatchAuthFailed(HttpServletRequest request,String msg){
        saveAuthFaildLog(msg,TYPE_BATCHAUTH,request);
    }

    //取消授权单个资源
    public void onUnAuthSuccess(HttpServletRequest request,String userId, String resId){
        // Single and batch removal identify the grant by user and resource ids rather than by a
        // UserPermission object.
        saveAuthSuccessLog(userId,resId,TYPE_UNAUTHONE,request);
    }


    public void onUnAuthFailed(HttpServletRequest request,String msg){
        saveAuthFaildLog(msg,TYPE_UNAUTHONE,request);
    }


    //批量取消授权资源
    public void onBatchUnAuthSuccess(HttpServletRequest request,String userId, String[] resIds){
        saveAuthSuccessLog(userId,resIds,TYPE_BATCHUNAUTH,request);
    }

    /**
     * This overload removes resources from several users at once. It logs under the same batch
     * type as the single-user variant, so the two are told apart only by the description text.
     */
    public void onBatchUnAuthSuccess(HttpServletRequest request,String[] userId, String[] resIds){
        saveAuthSuccessLog(userId,resIds,TYPE_BATCHUNAUTH,request);
    }

    public void onBatchUnAuthFailed(HttpServletRequest request,String msg){
        saveAuthFaildLog(msg,TYPE_BATCHUNAUTH,request);
    }
}
