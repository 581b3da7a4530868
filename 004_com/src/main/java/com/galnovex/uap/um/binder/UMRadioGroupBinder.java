/*
 * Binder that moves a radio group's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 单选组绑定：value
 */
public class UMRadioGroupBinder extends UMBinder {
	public UMRadioGroupBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
