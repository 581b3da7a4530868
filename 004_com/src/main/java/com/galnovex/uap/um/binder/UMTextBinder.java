/*
 * Binder that moves a text control's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 文本控件绑定：value
 */
public class UMTextBinder extends UMBinder {
	public UMTextBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
