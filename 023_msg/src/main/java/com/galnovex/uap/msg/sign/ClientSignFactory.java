/*
 * Builds the Signer used to sign outgoing requests. It first looks up the credential file path
 * under "<prefix>.client.credential.path", falls back to the plain "client.credential.path" key,
 * and reads the algorithm from the inner property UAP.AUTH.ALG. It then loads the credential into
 * a signer of the matching kind. A missing path or algorithm is logged and raised as
 * UAPSecurityException.
 */
package com.galnovex.uap.msg.sign;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.rsa.client.RSAClientSigner;
import com.galnovex.iuap.security.rest.utils.ClientCredentialGenerator;
import com.galnovex.uap.msg.utils.MsgPropertyUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 签名工具类，获取Signer对象。
 */

public class ClientSignFactory {
	private final static Logger logger = LoggerFactory.getLogger(ClientSignFactory.class);
    /**
     * 创建一个Signer，按UAP.AUTH.ALG配置返回DigestSigner或RSAClientSigner。
     * @param prefix
     * @return
     * @throws UAPSecurityException
     */
	public static Signer getSigner(String prefix)
			throws UAPSecurityException {
		String clientCredientialPath = null;
		if (StringUtils.isNotBlank(prefix))
			clientCredientialPath = MsgPropertyUtil
					.getPropertyByKey(prefix + "." + 
			"client.credential.path");

		// This also catches a prefixed key that exists but is blank, so a prefix without its own
		// entry shares the default credential file.
		if (StringUtils.isBlank(clientCredientialPath)) {
			logger.info("find credential file path without prefix.");
			clientCredientialPath = MsgPropertyUtil
					.getPropertyByKey(
							"client.credential.path");
		}

		String signAlg = MsgPropertyUtil
				.getInnerPropertyByKey("UAP.AUTH.ALG");

		if ((StringUtils.isBlank(clientCredientialPath)) || 
				(StringUtils.isBlank(signAlg))) {
			String msg = "please check config for credential file url and signalg.";

			logger.error(msg);
			throw new UAPSecurityException(msg);
		}

		logger.info("credential file path is {}.", clientCredientialPath);

		// Matching is exact and case-sensitive: "HMAC" and "RSA" are accepted, while "hmac" falls
		// to the else branch and throws.
		if ("HMAC".equals(signAlg))
			return new DigestSigner(
					ClientCredentialGenerator
							.loadCredential(clientCredientialPath));
		if ("RSA".equals(signAlg)) {
			return new RSAClientSigner(
					ClientCredentialGenerator
							.loadCredential(clientCredientialPath));
		} else {
			throw new UAPSecurityException("签名算法" + signAlg + "不匹配!");
		}

	}
	
}
