/*
 * Binder that moves a seek bar's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 滑动条绑定：value
 */
public class UMSeekBarBinder extends UMBinder {
	public UMSeekBarBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
