/*
 * Spring service that turns a plain password into its stored form and decrypts passwords sent
 * RSA-encrypted from the browser. Both encrypt methods first apply SHA hashing and then a second
 * encoding with the user's salt, one keyed by login name and the other by user id.
 */
package com.galnovex.uap.passwordpolicy.service.impl;

import com.galnovex.uap.passwordpolicy.service.IWBPasswordPolicyService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.utils.PasswordUtils;
import com.galnovex.uap.wb.utils.RSAUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class WBPasswordPolicyServiceImpl implements IWBPasswordPolicyService {
		private static final Logger log = LoggerFactory
				.getLogger(WBPasswordPolicyServiceImpl.class);

		@Override
		public String decryptPasswordEncodedByJS(String passwordDecodedByJS)
				throws BusinessException {
			String rtn = null;
			try {
				// Every "_encrypted" marker is removed before decryption. A null input throws
				// NullPointerException here, which is wrapped in BusinessException like any
				// decryption failure.
				rtn = RSAUtils.decryptStringByJs(passwordDecodedByJS.replaceAll("_encrypted", ""));
			} catch (Exception e) {
				log.error("解密加密后的String异常--------------------：" ,e);
				throw new BusinessException(e);
			}
			return rtn;
		}

		@Override
		public String encryptPasswordByCode(WBUser user, String password)
				throws BusinessException {
			// The user must be non-null, or this throws NullPointerException after hashing, and
			// that exception is not wrapped.
			String shaPassword = PasswordUtils.encodePasswordUsingSHA(password);
			return PasswordUtils.encodePasswordByUserCode(shaPassword, user.getSalt(), user.getLoginName());
		}

		@Override
		public String encryptPasswordById(WBUser user, String password)
				throws BusinessException {
			String shaPassword = PasswordUtils.encodePasswordUsingSHA(password);
			return PasswordUtils.encodePasswordByUserId(shaPassword, user.getSalt(), user.getId());
		}
	
	}
