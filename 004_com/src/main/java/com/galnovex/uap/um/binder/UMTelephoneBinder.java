/*
 * Binder that moves a telephone button's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 电话按钮绑定：value
 */
public class UMTelephoneBinder extends UMBinder {
	public UMTelephoneBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
