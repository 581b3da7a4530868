/*
 * Asks the platform licence service for a module's licence count, looking the service up again on
 * each call.
 */
package com.galnovex.uap.um.ma.impl;

import com.galnovex.uap.um.ma.pubitf.ILicence;
import com.galnovex.uap.ump.log.UmpLogger;

import nc.bs.framework.common.NCLocator;
import nc.bs.license.ILicenseService;

/**
 * 向授权服务查询模块授权数；授权服务拒绝或不可用时为0（没有授权）
 */
public class LicenceImpl implements ILicence {

	@Override
	public int getLicenseCount(String moduleCode) {
		try {
			ILicenseService service = NCLocator.getInstance().lookup(ILicenseService.class);
			return service.getModuleLicenseCount(moduleCode);
		} catch (Exception e) {
			UmpLogger.warn("licence of module " + moduleCode + " refused: " + e.getMessage());
			return 0;
		}
	}
}
