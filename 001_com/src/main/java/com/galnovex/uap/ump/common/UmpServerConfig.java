/*
 * Reads two init parameters once in the constructor and exposes them; a null context leaves
 * webSessionImpl null and the listener list empty.
 */
package com.galnovex.uap.ump.common;

import javax.servlet.ServletContext;

/**
 * UMP 服务器配置，取 web.xml 的上下文参数：
 * webSessionImpl（WebSession 实现类），webSessionListeners（IWebSessionListener 类，逗号分隔）
 */
public class UmpServerConfig {

	private String webSessionImpl;
	private String[] webSessionListeners;

	public UmpServerConfig(ServletContext ctx) {
		if (ctx != null) {
			webSessionImpl = ctx.getInitParameter("webSessionImpl");
			String listeners = ctx.getInitParameter("webSessionListeners");
			if (listeners != null && listeners.trim().length() > 0) {
				// Splits on commas with any surrounding spaces: " A , B " gives ["A", "B"].
				webSessionListeners = listeners.trim().split("\\s*,\\s*");
			}
		}
		if (webSessionListeners == null) {
			// Never null afterwards, so callers can loop without a check.
			webSessionListeners = new String[0];
		}
	}

	public String getWebSessionImpl() {
		return webSessionImpl;
	}

	public String[] getWebSessionListeners() {
		return webSessionListeners;
	}
}
