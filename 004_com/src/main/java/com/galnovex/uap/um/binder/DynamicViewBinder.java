/*
 * Binder that moves a dynamic view's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 动态视图绑定：value
 */
public class DynamicViewBinder extends UMBinder {
	public DynamicViewBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
