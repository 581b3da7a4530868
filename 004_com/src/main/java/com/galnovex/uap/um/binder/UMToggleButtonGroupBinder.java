/*
 * Binder that moves a toggle button group's "selectedvalue" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 按钮组绑定：selectedvalue
 */
public class UMToggleButtonGroupBinder extends UMBinder {
	public UMToggleButtonGroupBinder(IUMContextAccessor ac) {
		super(ac, "selectedvalue");
	}
}
