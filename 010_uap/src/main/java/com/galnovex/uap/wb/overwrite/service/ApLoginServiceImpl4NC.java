/*
 * Replaces the login check with one that has no image verification code or error flag. It compares
 * the stored password with ApPasswordVerityAdapter4NC.getEncryPassword of the user id and the
 * decrypted input. A bad decrypt and a mismatch share status 50002.
 */
package com.galnovex.uap.wb.overwrite.service;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.model.LoginUser;

import iuap.portal.login.LoginException;
import iuap.portal.model.User;

import org.apache.commons.lang3.StringUtils;

public class ApLoginServiceImpl4NC extends ApLoginServiceImpl {

	@Override
	public User veryfiy(String userCode, String pwd) throws LoginException {

		if (isLoginInfoBlank(userCode, pwd)) {
			throw new LoginException(getRtnMsg("50001","用户名或密码不能为空"));
		}


		LoginUser user = (LoginUser) userManagerService.getUser(userCode);
		if (user == null || StringUtils.isBlank(user
				.getUserId()))
		{
			throw new LoginException(getRtnMsg("50013","系统查无此用户"));
		}
		//设置租户id
		WBUser wbuser = (WBUser) user.getAttr("user");
		String tenantid = wbuser.getTenantId();
		// As in the parent, tenant and user ids are set before the enabled and password checks, so
		// a failed check leaves them set.
		InvocationInfoProxy.setTenantid(tenantid);
		InvocationInfoProxy.setUserid(wbuser.getId());

		if (!user.isEnabled()) {
			throw new LoginException(getRtnMsg("50005","当前用户已被停用"));
		}
		String password = null;
		try {
			password = wbPasswordPolicyService.decryptPasswordEncodedByJS(pwd);	
		} catch (BusinessException e) {
			throw new LoginException(getRtnMsg("50002","用户名或密码不正确"));
		}
		String ps = ApPasswordVerityAdapter4NC.getEncryPassword(user.getUserId(), password);
		if (!user.getPassword().equals(ps)) {
			throw new LoginException(getRtnMsg("50002","用户名或密码不正确"));
		}
		return user;
	}
}
