/*
 * Holds a control's bind field, the model path it reads and writes; toString returns that path,
 * which shows up in binding logs.
 */
package com.galnovex.uap.um.binder;

/**
 * 绑定信息：绑定字段（模型路径）
 */
public class BindInfo {
	private String bindField;

	public BindInfo(String bindField) {
		this.bindField = bindField;
	}

	public String getBindField() {
		return bindField;
	}

	public void setBindField(String value) {
		bindField = value;
	}

	@Override
	public String toString() {
		return bindField;
	}
}
