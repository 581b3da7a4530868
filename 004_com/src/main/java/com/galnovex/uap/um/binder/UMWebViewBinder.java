/*
 * Binder that moves a web view's "url" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 网页控件绑定：url
 */
public class UMWebViewBinder extends UMBinder {
	public UMWebViewBinder(IUMContextAccessor ac) {
		super(ac, "url");
	}
}
