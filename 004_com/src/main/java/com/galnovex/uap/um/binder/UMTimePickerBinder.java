/*
 * Binder that moves a time picker's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 时间选择绑定：value
 */
public class UMTimePickerBinder extends UMBinder {
	public UMTimePickerBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
