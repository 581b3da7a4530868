package com.galnovex.iuap.tenant.sdk;

/** Stand-in for the tenant centre's tenant API (see CenterClient). */
public class TenantCenter {
	public static String getLogoByTenantId(Object tenantId) { return CenterClient.call("tenant", "getLogoByTenantId", tenantId); }
}
