/*
 * Base WebSession that keeps attributes in a concurrent map and original request parameters in a
 * lazily made map, and calls each listener on creation and on destruction.
 */
package com.galnovex.uap.ump.common;

import com.galnovex.uap.ump.core.interfaces.IWebSessionListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebSession 基类：属性和原始参数保存在内存，创建与销毁时通知监听器
 */
public abstract class AbstractWebSession implements WebSession {
	private static final long serialVersionUID = 3102717466322376563L;

	private String webSessionId;
	private String pageId;
	/**
	 * ConcurrentHashMap rejects null values, which is why setAttribute turns a null into a
	 * removal.
	 */
	private Map<String, Serializable> attributes = new ConcurrentHashMap<String, Serializable>();
	/**
	 * Created on the first addOriginalParameter and null until then; as a plain HashMap it is not
	 * synchronized.
	 */
	private Map<String, String> originalParams = null;
	private IWebSessionListener[] listeners;

	public AbstractWebSession(IWebSessionListener[] listeners) {
		this.listeners = listeners;
	}

	public String getWebSessionId() {
		return webSessionId;
	}

	public void setWebSessionId(String sesId) {
		this.webSessionId = sesId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public Serializable getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Serializable value) {
		if (value == null) {
			attributes.remove(key);
		} else {
			attributes.put(key, value);
		}
	}

	public Serializable removeAttribute(String key) {
		return attributes.remove(key);
	}

	public void destroy() {
		if (listeners != null) {
			// Listeners run before the attributes are cleared, so they can still read them; each
			// gets its own WebSessionEvent.
			for (IWebSessionListener l : listeners) {
				l.sessionDestroyed(new WebSessionEvent(this));
			}
		}
		attributes.clear();
	}

	public void created() {
		if (listeners != null) {
			for (IWebSessionListener l : listeners) {
				l.sessionCreated(new WebSessionEvent(this));
			}
		}
	}

	public String getOriginalParameter(String key) {
		// Null both when no parameter was ever added and when the key is absent.
		return originalParams == null ? null : originalParams.get(key);
	}

	public void addOriginalParameter(String key, String value) {
		if (originalParams == null) {
			originalParams = new HashMap<String, String>();
		}
		originalParams.put(key, value);
	}

	public Map<String, String> getOriginalParamMap() {
		// Returns the live map, or null if nothing was added yet.
		return originalParams;
	}

	public IWebSessionListener[] getWebSessionListeners() {
		return listeners;
	}
}
