/*
 * Binder that moves a camera control's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 相机绑定：value
 */
public class UMCameraBinder extends UMBinder {
	public UMCameraBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
