/*
 * Mutable holder of server connection settings. Strings start empty and https starts false, so a
 * getter returns null only after a setter was given null.
 */
package com.galnovex.uap.um.service;

/**
 * 服务器设置：主机、端口、是否https、用户与口令
 */
public class SettingInfo {
	private String host = "";
	private String port = "";
	private boolean https = false;
	private String user = "";
	private String passwd = "";

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public boolean isHttps() {
		return https;
	}

	public void setIsHttps(boolean value) {
		https = value;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
