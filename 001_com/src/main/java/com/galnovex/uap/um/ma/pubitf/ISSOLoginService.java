/*
 * Declares mobile single sign-on operations: loading a user's information, optionally for one app
 * id, and producing or looking up SSOAuthKeyVO records either by token or by username and
 * password.
 */
package com.galnovex.uap.um.ma.pubitf;

import com.galnovex.uap.um.ma.vo.SSOAuthKeyVO;

import nc.vo.pub.BusinessException;

/**
 * 移动 SSO 登录服务
 */
public interface ISSOLoginService {
	/**
	 * 加载（刷新）用户信息，用户不存在时抛出异常
	 */
	void loadUserInfo(String username) throws BusinessException;

	void loadUserInfo(String username, String appid) throws BusinessException;

	/**
	 * 校验用户密码并生成新的认证信息
	 */
	SSOAuthKeyVO generateSSOAuthKey(String username, String pwd) throws BusinessException;

	SSOAuthKeyVO getSSOAuthKey(String token) throws BusinessException;

	SSOAuthKeyVO getSSOAuthKey(String username, String pwd) throws BusinessException;
}
