/*
 * Receives a response body as text after a request succeeds.
 */
package com.galnovex.uap.um.service;

/**
 * HTTP应答文本回调
 */
public interface HttpCallback {
	void execute(String data);
}
