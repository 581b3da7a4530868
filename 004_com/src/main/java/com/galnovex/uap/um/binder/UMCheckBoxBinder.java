/*
 * Binder that moves a check box's "checked" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 复选框绑定：checked
 */
public class UMCheckBoxBinder extends UMBinder {
	public UMCheckBoxBinder(IUMContextAccessor ac) {
		super(ac, "checked");
	}
}
