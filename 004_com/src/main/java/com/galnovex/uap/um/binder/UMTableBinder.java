/*
 * Binder that feeds a table's "datasource" property from the model's bound value.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 表格绑定：datasource
 */
public class UMTableBinder extends UMBinder {
	public UMTableBinder(IUMContextAccessor ac) {
		super(ac, "datasource");
	}
}
