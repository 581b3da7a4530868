package com.galnovex.uap.wb.utils;

import java.security.interfaces.RSAPublicKey;

/** RSA of the workbench pages: the page encrypts with the default public key, the server decrypts (platform key pair). */
public class RSAUtils {
	public static RSAPublicKey getDefaultPublicKey() {
		return uap.web.utils.RSAUtils.getDefaultPublicKey();
	}
	public static String decryptStringByJs(String encrypted) throws Exception {
		return uap.web.utils.RSAUtils.decryptStringByJs(encrypted);
	}
}
