package com.galnovex.uap.wb.service.passwordpolicy;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;

/**
 * 密码加密服务
 */
public interface IWBPasswordPolicyService {
	/** 
	 * 解密加密String
	 * @param passwordDecodedByJS
	 * @return
	 * @throws BusinessException  
	 */ 
	public String decryptPasswordEncodedByJS(String passwordDecodedByJS) throws BusinessException ;
	
	/** 
	 * 加密密码
	 * @param wbUser
	 * @param passWordEncryptedByJS
	 * @return
	 * @throws BusinessException
	 */ 
	public String encryptPasswordByCode(WBUser wbUser, String passWordEncryptedByJS) throws BusinessException;
	/** 
	 * 加密密码
	 * @param wbUser
	 * @param passwordDecodedByJS
	 * @throws BusinessException  
	 */ 
	public String encryptPasswordById(WBUser wbUser, String passwordDecodedByJS) throws BusinessException;
}
