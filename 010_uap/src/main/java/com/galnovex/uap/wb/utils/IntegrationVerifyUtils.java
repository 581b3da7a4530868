package com.galnovex.uap.wb.utils;

import com.galnovex.iuap.utils.PropertyUtil;

/**
 * Whether the workbench works against the tenant user centre ("UAP.Auth.IsPermissionVerify") or signs in through SSO
 * ("UAP.Auth.IsSsoLogin"), and its system code ("sysid"); read from the platform properties, off by default.
 */
public class IntegrationVerifyUtils {
	public static boolean isPermissionVerified() {
		return "true".equalsIgnoreCase(PropertyUtil.getPropertyByKey(IntegrationConst.IS_PERMISSION_VERFY_APPLY));
	}
	/** "true" when the workbench signs in through SSO. */
	public static String isSsoVerify() {
		return String.valueOf("true".equalsIgnoreCase(PropertyUtil.getPropertyByKey(IntegrationConst.ISSSOLOGIN)));
	}
	public static String getSystemCode() {
		return CommonUtils.getSysCode();
	}
}
