/*
 * Callback reporting a wheel's current item moving from oldValue to newValue.
 */
package com.galnovex.uap.um.control.wheeldate;

import com.galnovex.uap.um.control.UMViewWheelView;

/**
 * 滚轮当前项变化监听
 */
public interface OnWheelChangedListener {
	void onChanged(UMViewWheelView wheel, int oldValue, int newValue);
}
