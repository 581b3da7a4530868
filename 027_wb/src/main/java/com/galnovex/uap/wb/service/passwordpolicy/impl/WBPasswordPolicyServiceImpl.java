/*
 * A Spring service that turns a password sent encrypted from the browser back into plain text, and
 * hashes plain passwords for storage. Decryption removes the marker, runs RSA and turns any
 * failure into a BusinessException. Both encrypt methods hash with SHA first, then mix in the
 * user's salt and either the login name or the id.
 */
package com.galnovex.uap.wb.service.passwordpolicy.impl;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.passwordpolicy.IWBPasswordPolicyService;
import com.galnovex.uap.wb.utils.PasswordUtils;
import com.galnovex.uap.wb.utils.RSAUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 密码加解密服务实现
 */
@Service
public class WBPasswordPolicyServiceImpl implements IWBPasswordPolicyService {
	private static final Logger log = LoggerFactory.getLogger(WBPasswordPolicyServiceImpl.class);
	
	@Override
	public String decryptPasswordEncodedByJS(String passwordDecodedByJS) throws BusinessException {
		try {
			// replaceAll removes each "_encrypted" marker before decryption. A null input fails
			// inside the try, so it also surfaces as a BusinessException.
			return RSAUtils.decryptStringByJs(passwordDecodedByJS.replaceAll("_encrypted",""));
		} catch (Exception e) {
			log.error("解密加密后的String异常--------------------：",e);
			// The cause is logged and also wrapped, so callers see one checked exception type.
			throw new BusinessException(e);
		}
	}
	
	@Override
	public String encryptPasswordByCode(WBUser wbUser, String passwordDecodedByJS) throws BusinessException {
		// Exceptions from PasswordUtils are not caught here; a null wbUser fails on getSalt.
		String shaPassword = PasswordUtils.encodePasswordUsingSHA(passwordDecodedByJS);
		return PasswordUtils.encodePasswordByUserCode(shaPassword, wbUser.getSalt(), wbUser.getLoginName());
	}
	
	@Override
	public String encryptPasswordById(WBUser wbUser, String passwordDecodedByJS) throws BusinessException {
		// Same steps as encryptPasswordByCode, but the final step uses the user's id instead of
		// the login name.
		String shaPassword = PasswordUtils.encodePasswordUsingSHA(passwordDecodedByJS);
		return PasswordUtils.encodePasswordByUserId(shaPassword, wbUser.getSalt(), wbUser.getId());
	}
	
	
}
