/*
 * A plain data holder pairing an application's name, code, id and icon with authorisation details.
 * There is no logic beyond getters and setters.
 */
package com.galnovex.uap.tenant.utils;

/**
 * An application with its grant count in a tenant, or whether one user is granted it.
 */
public class AuthInfo {

	private String resName;
	private String resCode;
	private String resId;
	private String icon;
	/**
	 * Stays 0 when never set.
	 */
	private int authCount;
	/**
	 * Stays false when never set.
	 */
	private boolean auth;

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getAuthCount() {
		return authCount;
	}

	public void setAuthCount(int authCount) {
		this.authCount = authCount;
	}

	public boolean isAuth() {
		return auth;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
	}
}
