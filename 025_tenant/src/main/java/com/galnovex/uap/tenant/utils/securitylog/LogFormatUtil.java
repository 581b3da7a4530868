/*
 * Renders audit entities and id arrays as compact text for the content description of security log
 * records. Every method uses the same layout: the type, then ":{", the fields as name:value pairs,
 * then "};". The list and array variants append a comma after each element and strip the last one
 * with deleteCharAt, but only once at least one element was written. Null field values appear as
 * "null" through string concatenation, while a null entity, list or array throws
 * NullPointerException.
 */
package com.galnovex.uap.tenant.utils.securitylog;

import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantResOrder;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.entity.UserPermission;

import java.util.List;

public class LogFormatUtil {

    /**
     * For example, type "AddUser" with user id "u1" and code "alice" gives
     * "AddUser:{userId:u1,userCode:alice};".
     */
    public static  String formatUserLog(String type, TenantUser tenantUser) {
        StringBuffer sb=new StringBuffer();
        sb.append(type);
        sb.append(":{");
        sb.append("userId:"+tenantUser.getUserId());
        sb.append(",");
        sb.append("userCode:"+tenantUser.getUserCode());
        sb.append("};");
        return sb.toString();
    }

    /**
     * Each user becomes a bracketed pair followed by a comma, so two users give
     * "T:{[userId:a,userCode:x],[userId:b,userCode:y]};" and an empty list gives "T:{};".
     */
    public static  String formatUserLog(String type, List<TenantUser> tenantUserList) {
        StringBuffer sb=new StringBuffer();
        sb.append(type);
        sb.append(":{");
        for(TenantUser tenantUser: tenantUserList){
            sb.append("[");
            sb.append("userId:"+tenantUser.getUserId());
            sb.append(",");
            sb.append("userCode:"+tenantUser.getUserCode());
            sb.append("],");
        }
        // Without this check, an empty list would make deleteCharAt remove the '{' appended just
        // above.
        if(tenantUserList.size()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        sb.append("};");
        return sb.toString();
    }

    public static  String formatTenantLog(String type, Tenant tenant) {
        StringBuffer sb=new StringBuffer();
        sb.append(type);
        sb.append(":{");
        sb.append("tenantId:"+tenant.getTenantId());
        sb.append(",");
        sb.append("tenantCode:"+tenant.getTenantCode());
        sb.append("};");
        return sb.toString();
    }

    /**
     * For example, "OpenApp:{tenantId:t1,resId:r1,duration:12};", where duration is printed
     * through string concatenation.
     */
    public static  String formatTenantResLog(String type, TenantResOrder tenantResOrder) {
        StringBuffer sb=new StringBuffer();
        sb.append(type);
        sb.append(":{");
        sb.append("tenantId:"+tenantResOrder.getTenantId());
        sb.append(",");
        sb.append("resId:"+tenantResOrder.getResId());
        sb.append(",");
        sb.append("duration:"+tenantResOrder.getDuration());
        sb.append("};");
        return sb.toString();
    }

    public static  String formatUserPermissionLog(String type, UserPermission tenantUserPermission) {
        StringBuffer sb=new StringBuffer();
        sb.append(type);
        sb.append(":{");
        sb.append("resId:"+tenantUserPermission.getResId())  ;
        sb.append(",");
        sb.append("userId:"+tenantUserPermission.getUserId());
        sb.append("};");
        return sb.toString();
    }

    /**
     * Uses the same bracket-and-strip pattern as the user list variant, with resId written before
     * userId in each element.
     */
    public static  String formatUserPermissionLog(String type, List<UserPermission> tenantUserPermissionList) {
        StringBuffer sb=new StringBuffer();
        sb.append(type);
        sb.append(":{");
        for(UserPermission tenantUserPermission : tenantUserPermissionList){
            sb.append("["); sb.append("resId:"+tenantUserPermission.getResId())  ; sb.append(","); sb.append("userId:"+tenantUserPermission.getUserId());
            sb.append("],");
        }
        if(tenantUserPermissionList.size()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        sb.append("};");
        return sb.toString();
    }

    /**
     * The parameters arrive as userId, resId but are printed with resId first, as in the
     * entity-based overload.
     */
    public static  String formatUserPermissionLog(String type,String userId, String resId) {
        StringBuffer sb=new StringBuffer();
        sb.append(type);
        sb.append(":{");
        sb.append("resId:"+resId)  ;
        sb.append(",");
        sb.append("userId:"+userId);
        sb.append("};");
        return sb.toString();
    }

    /**
     * User u1 with resIds {r1,r2} gives "T:{userId:u1,resId:[resId:r1,resId:r2]};", and an empty
     * array drops the resId part, giving "T:{userId:u1};".
     */
    public static  String formatUserPermissionLog(String type,String userId, String[] resIds) {
        StringBuffer sb=new StringBuffer();
        sb.append(type);
        sb.append(":{");
        sb.append("userId:"+userId);
        if(resIds.length>0){
            sb.append(",resId:[");
            for(String res: resIds){
                sb.append("resId:"+res);
                sb.append(",");
            }
            // Removes the comma after the last resource; this runs only after the length check, so
            // at least one entry was appended.
            sb.deleteCharAt(sb.length()-1);
            sb.append("]");
        }
        sb.append("};");
        return sb.toString();
    }

    /**
     * Returns null unless both arrays are non-empty, so callers must handle null. User ids are
     * printed bare, but resource ids carry a "resId:" prefix: {u1,u2} with {r1} gives
     * "T:{userId:[u1,u2],resId:[resId:r1]};".
     */
    public static  String formatUserPermissionLog(String type, String[] userIds, String[] resIds) {
        if(userIds.length>0 && resIds.length>0){
            StringBuffer sb=new StringBuffer();
            sb.append(type);
            sb.append(":{");
            sb.append("userId");
            sb.append(":[");
            for(String userId: userIds){
                sb.append(userId);
                sb.append(",");
            }
            // No guard is needed here because the outer check guarantees at least one user id was
            // appended.
            sb.deleteCharAt(sb.length()-1);
            sb.append("]");

            sb.append(",resId:[");
            for(String res: resIds){
                sb.append("resId:"+res);
                sb.append(",");
            }
            sb.deleteCharAt(sb.length()-1);
            sb.append("]");
            sb.append("};");
            return sb.toString();
        }
        return null;
    }

}
