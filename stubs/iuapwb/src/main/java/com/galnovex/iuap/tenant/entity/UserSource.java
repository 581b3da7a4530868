package com.galnovex.iuap.tenant.entity;

/** Stand-in for the tenant user centre's user sources. */
public enum UserSource {
	WORKBENCH, TENANT, WEIXIN, OTHER
}
