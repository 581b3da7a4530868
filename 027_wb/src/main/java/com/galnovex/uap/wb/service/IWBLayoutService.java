/*
 * Declares one operation that turns a LayoutMenu into a string, reporting failure with
 * BusinessException.
 */
package com.galnovex.uap.wb.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.process.layoutToMenu.LayoutMenu;

public interface IWBLayoutService {
	String layoutTomenu(LayoutMenu layoutmenu) throws BusinessException;

}
