/*
 * Binder that feeds a chart control's "datasource" property from the model.
 */
package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 图表绑定：datasource
 */
public class UMChartViewBinder extends UMBinder {
	public UMChartViewBinder(IUMContextAccessor ac) {
		super(ac, "datasource");
	}
}
