package com.galnovex.uap.service;

import com.galnovex.uap.exception.LicenseException;

/**
 * Throws LicenseException when the current user may not use module pid.
 */
public interface ILicenseValidateService {

	/**
	 * 校验当前用于是否已授权使用pid模块
	 * @param pid 产品代码
	 * @throws LicenseException
	 */
	public void validateLicense(String pid) throws LicenseException ;

}
