/*
 * Binder that moves a progress bar's "progress" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 进度条绑定：progress
 */
public class UMProgressBarBinder extends UMBinder {
	public UMProgressBarBinder(IUMContextAccessor ac) {
		super(ac, "progress");
	}
}
