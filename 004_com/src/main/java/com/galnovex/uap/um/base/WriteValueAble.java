/*
 * Controls that a dialog can write a chosen value back into.
 */
package com.galnovex.uap.um.base;

/**
 * 可被对话框回写值的控件
 */
public interface WriteValueAble {
	void writeValue(String value);
}
