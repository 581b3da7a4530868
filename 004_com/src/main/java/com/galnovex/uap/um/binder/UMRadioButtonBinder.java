/*
 * Binder that moves a radio button's "checked" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 单选按钮绑定：checked
 */
public class UMRadioButtonBinder extends UMBinder {
	public UMRadioButtonBinder(IUMContextAccessor ac) {
		super(ac, "checked");
	}
}
