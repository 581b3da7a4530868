/*
 * Declares lookup, saving and setting of tenant default-password records, plus validation of a
 * proposed default password against a policy; the checker calls getUserDefaultPassword with a
 * "systemInit" fallback.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.DefaultPwd;
import com.galnovex.uap.tenant.entity.PasswordLevel;

public interface IDefaultPasswordService {
	
	/**
	* 获取租户默认密码
	* */
	public DefaultPwd getUserDefaultPassword(String pkTenant);
	public DefaultPwd save(DefaultPwd defaultPwd);
	/**
	* 设置租户默认密码
	* */
	public void setDefaultPwd(DefaultPwd defaultPWD);
	/**
	 * 获取默认密码
	 */
	public DefaultPwd getDefaultPassword(String tenant);
	/**
	 * 校验新的默认密码
	 */
	public String checkNewDefaultPwd(PasswordLevel pwdLevel, String sPassword);
}
