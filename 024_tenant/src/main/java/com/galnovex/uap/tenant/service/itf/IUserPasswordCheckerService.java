/*
 * Declares the password policy checks used when a password is changed: full validation of a new
 * password that returns all failure messages or null, separate length and complexity checks, an
 * expiry test, and an expiry warning tip computed from a password start time.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.PasswordLevel;

import java.text.ParseException;

public interface IUserPasswordCheckerService {
	
	/*
	 * 新密码检验,返回null表示检验成功，否则表示失败
	 */
	public String checkNewpassword(String tenantId, String userId, String userCode, String sPassword,
		String password, String pwdpolicy);
	
	/*
	 * 密码长度检验
	 */
	public String checkPwdLen(PasswordLevel pwdLevel, String sPassword);
	
	/*
	 * 密码复杂度检验
	 */
	public String checkCmplx(PasswordLevel pwdLevel, String sPassword);
	
	/*
	 * 判断用户密码是否已过期
	 */
	public boolean isUserPwdInDisabled(String pwdStartTime, PasswordLevel pwdLevel) throws ParseException;
	
	/*
	 * 密码策略的提示修改内容
	 * 返回的是提示内容而不是过没过期的状态
	 */
	public String getValidateTip(String pwdStartTime, PasswordLevel pwdLevel) throws ParseException;
}
