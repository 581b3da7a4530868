/*
 * Callback for asynchronous results, where what is 1 for success and 0 for failure.
 */
package com.galnovex.uap.um.util;

/**
 * 异步结果回调：what为结果码（1成功，0失败），value为结果
 */
public interface SimpleCallback {
	void callback(int what, Object value);
}
