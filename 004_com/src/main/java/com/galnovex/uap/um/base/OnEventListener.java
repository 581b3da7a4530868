/*
 * Receives the view that raised an event and the event's arguments.
 */
package com.galnovex.uap.um.base;

import android.view.View;

/**
 * 控件事件监听
 */
public interface OnEventListener {
	void onEvent(View v, UMEventArgs args);
}
