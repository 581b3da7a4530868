/*
 * Wraps the SSO login service found through NCLocator: the service is looked up once and kept in a
 * static field, and each helper checks its arguments and then delegates to it. Token and user-name
 * lookups and key generation reject blank input before any remote call, while loadUserInfo passes
 * its arguments through unchecked.
 */
package com.galnovex.uap.um.context.util;

import com.galnovex.uap.um.controller.UmControllerException;
import com.galnovex.uap.um.ma.pubitf.ISSOLoginService;
import com.galnovex.uap.um.ma.vo.SSOAuthKeyVO;

import nc.bs.framework.common.NCLocator;
import nc.vo.pub.BusinessException;

public class UmSSOUtil {
	
	public static final String KEY_MA_SSO_TOKEN="massotoken";
	public static final String KEY_USER="user";
	public static final String KEY_PASS="pass";
	public static final String KEY_PARAMS="params";
	public static final String KEY_APPID = "appid";
	// 用于用户注册类型，用户注册，设备第一次激活操作
	public static final String DEVICE_KEY_REGISTER_TYPE = "device_register_type";
	
	
	
	public static final String SRVKEY_LOGIN="ssologin";
	public static final String SRVKEY_CLEARCACHE="ssoclearcache";
	
	// 情况：业务URL没有传入参数appid时，默认的appid
	public static final String KEY_DEFALITAPPID = "uaplauncherx";
	
	
	/**
	 * Volatile so the double-checked lookup below publishes a fully set reference to other
	 * threads; null until the first getSSOLoginService call.
	 */
	private volatile static ISSOLoginService issoService_instance = null;
	
	public static ISSOLoginService getSSOLoginService() {
		// The outer check avoids locking once the service is cached; the inner one, inside the
		// lock, stops two threads that both saw null from looking it up twice.
		if (issoService_instance == null) {
			synchronized (UmSSOUtil.class) {
				if (issoService_instance == null) {
					issoService_instance = NCLocator.getInstance().lookup(ISSOLoginService.class);
				}	
			}
		}
		return issoService_instance;
	}
	
	
	
	/**
	 * 加载用户信息接口 <br>
	 * 此接口用于配置化系统中用户数据发生变化时可调用，以确保SSO登录信息及时更新。
	 */
	public static void   loadUserInfo(String username ) throws  BusinessException{
		getSSOLoginService().loadUserInfo(username);
	}
	
	/**
	 * 加载用户信息接口 <br>
	 * 此接口用于配置化系统中用户数据发生变化时可调用，以确保SSO登录信息及时更新。
	 */
	public static void   loadUserInfo(String username, String appid ) throws  BusinessException{
		getSSOLoginService().loadUserInfo(username, appid);
	}
	
	/**
	 * SSO登录接口  <br>
	 * 生成sso认证信息，并封装到SSOAuthKeyVO中返回
	 */
	public static SSOAuthKeyVO generateSSOAuthKey(String username, String password) throws  BusinessException{
		// Names of only blanks count as missing, e.g. "  " is rejected; the password is passed on
		// unchecked, even when null.
		if(username ==null || username.trim().length()<1){
			throw new UmControllerException("login user name is null");
		}
		return getSSOLoginService().generateSSOAuthKey(username, password);
	}
	
	/**
	 * 依据sso token查询对应的用户信息等
	 * @param token
	 * @return
	 * @throws BusinessException
	 */
	public static SSOAuthKeyVO getSSOAuthKey(String token) throws  BusinessException{
		// Blank tokens are rejected before the service call.
		if(token ==null || token.trim().length()<1){
			throw new UmControllerException("the sso token is null");
		}
		return getSSOLoginService().getSSOAuthKey(token);
	}
	
	/**
	 * 依据用户名和密码查询对应的SSO认证信息
	 * @param username
	 * @param pwd
	 * @return
	 * @throws BusinessException 
	 */
	public static SSOAuthKeyVO getSSOAuthKey(String username, String pwd) throws  BusinessException{
		// Same blank-name check as generateSSOAuthKey; this overload differs from the token one
		// only by its second argument.
		if(username ==null || username.trim().length()<1){
			throw new UmControllerException("the sso login user name is null");
		}
		return getSSOLoginService().getSSOAuthKey(username,pwd);
	}
	
}
