/*
 * Stamps the permission category and critical level on a filled entry, overwriting earlier values,
 * then saves it through SecurityLogUtil.
 */
package com.galnovex.uap.tenant.utils.securitylog;

import com.cylerel.log.security.entities.SecurityLog;
import com.cylerel.log.security.utils.SecurityLogUtil;

/**
 * 权限管理类
 */
public class PermissionTypeSecurityLogUtils extends BaseSecurityLogUtils {

    public static void saveLog(SecurityLog log){
        log.setCategory(CATEGORY_PERMISSION);
        log.setLevel(LEVEL_CRITICAL);
        SecurityLogUtil.saveLog(log);
    }
}
