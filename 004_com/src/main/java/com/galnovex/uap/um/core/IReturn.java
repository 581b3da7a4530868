/*
 * Receives a value and method name returned by a child page.
 */
package com.galnovex.uap.um.core;

/**
 * 子页面返回
 */
public interface IReturn {
	void onReturn(String method, Object value);
}
