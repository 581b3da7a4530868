/*
 * Gives the licence count for a module code.
 */
package com.galnovex.uap.um.ma.pubitf;

/**
 * 授权服务：模块的授权设备数，没有授权时为0
 */
public interface ILicence {
	int getLicenseCount(String moduleCode);
}
