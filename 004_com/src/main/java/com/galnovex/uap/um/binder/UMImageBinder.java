/*
 * Binder that moves an image control's "src" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 图片绑定：src
 */
public class UMImageBinder extends UMBinder {
	public UMImageBinder(IUMContextAccessor ac) {
		super(ac, "src");
	}
}
