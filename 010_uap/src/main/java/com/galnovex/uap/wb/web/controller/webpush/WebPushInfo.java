/*
 * Holds the push service host and port as plain strings; the push info controller fills it and
 * returns it in its JSON response.
 */
package com.galnovex.uap.wb.web.controller.webpush;

/**
 * 推送服务信息类
 * 
 */
public class WebPushInfo {
	private String webpuship;
	private String webpushport;
	public String getWebpuship() {
		return webpuship;
	}
	public void setWebpuship(String webpuship) {
		this.webpuship = webpuship;
	}
	public String getWebpushport() {
		return webpushport;
	}
	public void setWebpushport(String webpushport) {
		this.webpushport = webpushport;
	}

	
}
