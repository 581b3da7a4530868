/*
 * Decides whether the current user may use a product. It looks up the product's check mode in the
 * license properties and then queries the license server in the way that mode requires.
 */
package com.galnovex.uap.service.impl;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.exception.LicenseException;
import com.galnovex.uap.service.ILicenseValidateService;
import com.galnovex.uap.wb.utils.licenseutil.LicenseServerUtil;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.HttpHostConnectException;
import org.springframework.stereotype.Service;

@Service
public class LicensValidateServiceImpl implements ILicenseValidateService {

	@Override
	public void validateLicense(String productCode) throws LicenseException {
		// 未指定产品代码时直接返回
		if (StringUtils.isBlank(productCode)) {
			return;
		}

		try {
			Properties pro = LicenseServerUtil.getLicensePro();
			// Mode 1 checks the account-wide available count, and mode 2 registers the current
			// user for the module. Mode 0 and any other number pass without a check. A non-numeric
			// value raises NumberFormatException, which is wrapped below as a validation failure.
			String validateway = pro.getProperty(productCode, "");
			if (!StringUtils.isNotBlank(validateway)) {// productCode未配置
				throw new LicenseException(2);
			}
			if (Integer.valueOf(validateway) == 1) {// 总账号并发校验
				long licenseNum = LicenseServerUtil.getUserAvailableProductLicenseCount(productCode);
				if (licenseNum < 1)
					throw new LicenseException(0);
				else
					return;
			} else if (Integer.valueOf(validateway) == 2) {// 子账户并发校验
				if (LicenseServerUtil.regUserModuleLicense(InvocationInfoProxy.getUserid(), getUserCode(), productCode) < 0)
					throw new LicenseException(1);
				else
					return;
			} else if (Integer.valueOf(validateway) == 0) {// 此处无需处理
			} else {// 不参与校验
				return;
			}
		} catch (HttpHostConnectException es){
			throw new LicenseException("license 服务器连接异常 ",es);
		}catch (Exception e) {
			throw new LicenseException("License 校验失败 ",e);
		}

	}

	/**
	 * 获取当前登录用户名
	 * 
	 * @return
	 */
	private String getUserCode() {
		return InvocationInfoProxy.getParameter("_A_P_userLoginName");
	}

}
