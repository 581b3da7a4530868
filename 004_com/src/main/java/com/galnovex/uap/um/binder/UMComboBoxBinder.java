/*
 * Binder that moves a combo box's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 下拉框绑定：value
 */
public class UMComboBoxBinder extends UMBinder {
	public UMComboBoxBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
