package com.galnovex.uap.passwordpolicy.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;

/**
 * 密码策略加密管理服务接口
 *
 */
public interface IWBPasswordPolicyService {

	
	/**
	 * 使用密码加密工具类对密码进行加密
	 * @param user
	 * @param password
	 * @return 返回加密好的密码
	 * @throws BusinessException 
	 */
	String encryptPasswordByCode(WBUser user, String password) throws BusinessException;
	/**
	 * Same two steps as encryptPasswordByCode, but the user's id is used in place of the login
	 * name.
	 */
	String encryptPasswordById(WBUser user, String password) throws BusinessException;
	
	/**
	 * 使用密码加密工具类对密码进行解密
	 * @param passwordDecodedByJS
	 * @return 返回解密后的密码
	 * @throws BusinessException 
	 */
	String decryptPasswordEncodedByJS(String passwordDecodedByJS)
			throws BusinessException;
}
