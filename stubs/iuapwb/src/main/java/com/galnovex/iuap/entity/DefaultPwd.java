package com.galnovex.iuap.entity;

import java.io.Serializable;

/** Stand-in for the platform's default password of a tenant. */
public class DefaultPwd implements Serializable {
	private static final long serialVersionUID = 1L;
	private String defaultpwdId;
	private String defaultpwd;
	private String tenantId;
	public String getDefaultpwdId() { return defaultpwdId; }
	public void setDefaultpwdId(String defaultpwdId) { this.defaultpwdId = defaultpwdId; }
	public String getDefaultpwd() { return defaultpwd; }
	public void setDefaultpwd(String defaultpwd) { this.defaultpwd = defaultpwd; }
	public String getTenantId() { return tenantId; }
	public void setTenantId(String tenantId) { this.tenantId = tenantId; }
}
