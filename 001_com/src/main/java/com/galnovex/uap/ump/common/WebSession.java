/*
 * Declares a serializable session for one page or app. It holds a session id and page id,
 * serializable attributes by key, and the original request parameters by key. It also declares the
 * created and destroy lifecycle callbacks and access to the session's listeners.
 */
package com.galnovex.uap.ump.common;

import com.galnovex.uap.ump.core.interfaces.IWebSessionListener;

import java.io.Serializable;
import java.util.Map;

/**
 * 页面/应用级会话，保存在 HTTP 会话的缓存中
 */
public interface WebSession extends Serializable {
	String getWebSessionId();

	void setWebSessionId(String sesId);

	String getPageId();

	void setPageId(String pageId);

	Serializable getAttribute(String key);

	void setAttribute(String key, Serializable value);

	Serializable removeAttribute(String key);

	/**
	 * 销毁会话，通知监听器
	 */
	void destroy();

	/**
	 * 会话已创建，通知监听器
	 */
	void created();

	String getOriginalParameter(String key);

	void addOriginalParameter(String key, String value);

	Map<String, String> getOriginalParamMap();

	IWebSessionListener[] getWebSessionListeners();
}
