/*
 * Wraps another WebSession and forwards every WebSession method to it unchanged, adding one lookup
 * that finds a child window's session. That lookup reads a map stored in the wrapped session's
 * attributes and resolves the found unique id through the runtime web context, so it only finds
 * windows whose entries were put in that attribute first.
 */
package com.galnovex.uap.ump.common;

import com.galnovex.uap.ump.core.interfaces.IWebSessionListener;

import java.io.Serializable;
import java.util.Map;

/***
 * 带有附加内容的WebSession
 */
public class AppSession implements WebSession {
	private static final long serialVersionUID = 522304994330799274L;
	/**
	 * Wrapped session that all forwarding calls dereference, so passing null to the constructor
	 * makes each of them throw NullPointerException.
	 */
	private WebSession webSes = null;

	public AppSession(WebSession ses) {
		super();
		this.webSes = ses;
	}

	/***
	 * 根据窗口标志获取子窗口的Session
	 * 
	 * @param winId
	 *            窗口标志
	 * @return WebSession 子窗口Session，不存在时为null
	 */
	@SuppressWarnings("unchecked")
	public WebSession getWebSessionByWindowId(String winId) {
		// The childlist attribute maps a window id to that window's unique id; a value of any
		// other type fails this cast with ClassCastException.
		Map<String, String> childIds = (Map<String, String>) this
				.getAttribute("childlist");

		if (childIds != null) {// 当前窗口是否包含子窗口
			String winUniqueId = childIds.get(winId);// 获取指定子窗口唯一标志

			if (winUniqueId == null) {// 窗口不存在
				return null;
			} else {// 窗口存在，获取相关session信息
				// For example, with childlist {"w1" -> "u7"}, winId "w1" returns the cross session
				// held under "u7", while "w2" returns null.
				return UmpRuntimeEnvironment.getWebContext().getCrossWebSession(winUniqueId);
			}
		}else{
			return null;
		}
	}

	public String getWebSessionId() {
		return this.webSes.getWebSessionId();
	}

	public String getPageId() {
		return this.webSes.getPageId();
	}

	public Serializable getAttribute(String key) {
		return this.webSes.getAttribute(key);
	}

	public void setWebSessionId(String sesId) {
		this.webSes.setWebSessionId(sesId);
	}

	public void setPageId(String pageId) {
		this.webSes.setPageId(pageId);
	}

	public Serializable removeAttribute(String key) {
		return this.webSes.removeAttribute(key);
	}

	public void setAttribute(String key, Serializable value) {
		this.webSes.setAttribute(key, value);
	}

	public void destroy() {
		this.webSes.destroy();
	}

	public void created() {
		this.webSes.created();
	}

	public String getOriginalParameter(String key) {
		return this.webSes.getOriginalParameter(key);
	}

	public void addOriginalParameter(String key, String value) {
		this.webSes.addOriginalParameter(key, value);
	}

	public Map<String, String> getOriginalParamMap() {
		return webSes.getOriginalParamMap();
	}

	@Override
	public IWebSessionListener[] getWebSessionListeners() {
		return this.webSes.getWebSessionListeners();
	}
}
