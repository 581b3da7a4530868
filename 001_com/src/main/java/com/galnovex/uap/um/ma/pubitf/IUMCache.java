/*
 * Minimal string-keyed object store with one getter and one setter.
 */
package com.galnovex.uap.um.ma.pubitf;

/**
 * 移动平台服务器端缓存
 */
public interface IUMCache {
	Object getObject(String key);

	void setObject(String key, Object value);
}
