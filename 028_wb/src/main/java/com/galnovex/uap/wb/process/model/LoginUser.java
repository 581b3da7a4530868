package com.galnovex.uap.wb.process.model;

import iuap.portal.model.User;

/** The portal user of a workbench login: code, password and enabled flag besides the portal's id and attributes. */
public class LoginUser extends User {
	private static final long serialVersionUID = 1L;
	private String userCode;
	private String password;
	private boolean enabled = true;
	public String getUserCode() { return userCode; }
	public void setUserCode(String userCode) { this.userCode = userCode; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
