/*
 * Callback raised when a switch button changes state.
 */
package com.galnovex.uap.um.base;

/**
 * 开关状态变化监听
 */
public interface UMSwitchListener {
	void onSwitch(IUMSwitchButton button);
}
