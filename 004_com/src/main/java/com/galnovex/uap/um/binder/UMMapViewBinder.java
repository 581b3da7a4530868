/*
 * Binder that moves a map view's "value" property to and from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 地图绑定：value
 */
public class UMMapViewBinder extends UMBinder {
	public UMMapViewBinder(IUMContextAccessor ac) {
		super(ac, "value");
	}
}
