/*
 * Binder that moves a reference edit's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 参照编辑绑定：value
 */
public class UMReferenceEditBinder extends UMBinder {
	public UMReferenceEditBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
