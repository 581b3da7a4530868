/*
 * Pairs a method name with its JSON argument text for one call.
 */
package com.galnovex.uap.um.core;

/**
 * JS对原生的一次调用：服务名与JSON参数
 */
public class JsInvokeObject {
	public String method;
	public String value;

	public JsInvokeObject(String method, String value) {
		this.method = method;
		this.value = value;
	}
}
