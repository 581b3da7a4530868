/*
 * Builds a request Signer, choosing the class by an exact, case-sensitive algorithm name: HMAC
 * gives DigestSigner, RSA gives RSAClientSigner, and anything else throws UAPSecurityException.
 * The no-argument getSigner reads the algorithm from the UAP.AUTH.ALG property and the credential
 * from ClientCredentialGenerator. The other overload takes both from a ClientParamsProvider.
 */
package com.galnovex.uap.tenant.security.factory;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.digest.client.DigestSigner;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.rsa.client.RSAClientSigner;
import com.galnovex.iuap.utils.PropertyUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 创建签名器：首先获取签名算法，根据签名算法获取秘钥信息，实例化签名器
 **/
@SuppressWarnings("deprecation")
public class ClientSignFactory {

	private static final Logger logger = LoggerFactory.getLogger(ClientSignFactory.class);

	// 默认认证凭据
	public static Signer getSigner() throws UAPSecurityException {
		// The algorithm is checked before loadCredential runs, so an unknown or missing value
		// fails without any credential lookup; a missing one appears as null in the message.
		String signAlg = PropertyUtil.getPropertyByKey("UAP.AUTH.ALG");
		// 签名算法
		if ("HMAC".equals(signAlg)) {
			return new DigestSigner(ClientCredentialGenerator.loadCredential());
		} else if ("RSA".equals(signAlg)) {
			return new RSAClientSigner(ClientCredentialGenerator.loadCredential());
		} else {
			throw new UAPSecurityException("签名算法" + signAlg + "不匹配!");
		}
	}

	public static Signer getSigner(ClientParamsProvider paramsProvider) throws UAPSecurityException {
		Credential crend = paramsProvider.getCredential();
		String signAlg = paramsProvider.getSignAlg();

		// Both provider values are validated up front, so a null credential never reaches a signer
		// constructor.
		if (crend == null || StringUtils.isBlank(signAlg)) {
			String msg = "please check params for credential and signalg.";
			logger.error(msg);
			throw new UAPSecurityException(msg);
		}
		// 签名算法
		if ("HMAC".equals(signAlg)) {
			return new DigestSigner(crend);
		} else if ("RSA".equals(signAlg)) {
			return new RSAClientSigner(crend);
		} else {
			throw new UAPSecurityException("签名算法" + signAlg + "不匹配!");
		}
	}
}
