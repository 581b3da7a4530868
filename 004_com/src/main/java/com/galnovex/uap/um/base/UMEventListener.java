/*
 * Controls that accept a listener for a named event.
 */
package com.galnovex.uap.um.base;

/**
 * 可设置事件的控件
 */
public interface UMEventListener {
	void setEvent(String eventName, OnEventListener l);
}
