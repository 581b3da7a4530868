/*
 * Binder that moves a toggle button's "checked" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 切换按钮绑定：checked
 */
public class UMToggleButtonBinder extends UMBinder {
	public UMToggleButtonBinder(IUMContextAccessor ac) {
		super(ac, "checked");
	}
}
