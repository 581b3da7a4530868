/*
 * Binder that moves a custom picker item's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 滚轮项绑定：value
 */
public class UMCustomPickerItemBinder extends UMBinder {
	public UMCustomPickerItemBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
