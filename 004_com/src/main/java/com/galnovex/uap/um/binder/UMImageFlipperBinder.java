/*
 * Binder that feeds an image flipper's "datasource" property from the model's bound value.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 图片轮播绑定：datasource
 */
public class UMImageFlipperBinder extends UMBinder {
	public UMImageFlipperBinder(IUMContextAccessor ac) {
		super(ac, "datasource");
	}
}
