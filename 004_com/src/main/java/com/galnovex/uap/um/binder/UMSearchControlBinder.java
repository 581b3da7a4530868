/*
 * Binder that moves a search control's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 搜索框绑定：value
 */
public class UMSearchControlBinder extends UMBinder {
	public UMSearchControlBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
