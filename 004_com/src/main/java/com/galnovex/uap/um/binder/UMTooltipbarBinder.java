/*
 * Binder that moves a tooltip bar's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 提示条绑定：value
 */
public class UMTooltipbarBinder extends UMBinder {
	public UMTooltipbarBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
