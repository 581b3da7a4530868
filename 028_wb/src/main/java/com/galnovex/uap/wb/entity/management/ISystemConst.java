/*
 * Status codes kept as strings: "1" means enabled and "2" means disabled.
 */
package com.galnovex.uap.wb.entity.management;

public interface ISystemConst {

	String SYSTEMSTATUS_ENABLE = "1";
	String SYSTEMSTATUS_DISABLE = "2";

}
