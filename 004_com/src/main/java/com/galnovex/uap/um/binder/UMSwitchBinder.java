/*
 * Binder that moves a switch's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 开关绑定：value
 */
public class UMSwitchBinder extends UMBinder {
	public UMSwitchBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
