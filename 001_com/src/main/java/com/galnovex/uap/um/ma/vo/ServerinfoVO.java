/*
 * Serializable description of a server: name, IP, port, schema, download URL and web path, with
 * plain accessors.
 */
package com.galnovex.uap.um.ma.vo;

/**
 * 服务器基本信息
 */
public class ServerinfoVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String serverName;
	/**
	 * Primitive int, so an unset port reads as 0.
	 */
	private int serverPort;
	/**
	 * Kept apart from serverName; the class does not resolve one from the other.
	 */
	private String serverIP;
	private String schema;
	/**
	 * downloadUrl and webPath are stored as given, with no check that they are well formed.
	 */
	private String downloadUrl;
	private String webPath;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getWebPath() {
		return webPath;
	}

	public void setWebPath(String webPath) {
		this.webPath = webPath;
	}

}
