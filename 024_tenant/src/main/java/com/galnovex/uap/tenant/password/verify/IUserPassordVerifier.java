package com.galnovex.uap.tenant.password.verify;

/**
 * 此接口定义了用户密码强度提示类，通过正则表达式模式提供了多种密码规则
 * 
 */
public interface IUserPassordVerifier {
	/**
	 * 	 校验密码是否符合该密码强度规则。
	 * @param cred
	 *            输入的的密码，一般为明文 
	 * @return
	 *            符合规则返回true，否则返回false
	 */
	 boolean verify(String cred);
	/**
	 * 该接口用来返回密码强度的文字描述
	 * @return
	 * 		密码强度的文字描述
	 * 
	 */
	 String getTitle();
	
}
