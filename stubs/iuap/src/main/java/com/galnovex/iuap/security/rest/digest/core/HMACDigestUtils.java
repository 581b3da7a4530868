/*
 * Stand-in for the platform's HMAC request digest (com.galnovex.iuap.security.rest, not served by any registry):
 * Base64 of the HMAC (the JCE algorithm named by prf, HmacSHA256 when blank) of SignProp.toSignString() under the key.
 */
package com.galnovex.iuap.security.rest.digest.core;

import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACDigestUtils {

	public static String hmac(SignProp prop, String key, String prf) throws UAPSecurityException {
		if (key == null || key.isEmpty()) {
			throw new UAPSecurityException("no HMAC key");
		}
		String alg = prf == null || prf.trim().isEmpty() ? "HmacSHA256" : prf.trim();
		try {
			Mac mac = Mac.getInstance(alg);
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), alg));
			return Base64.getEncoder().encodeToString(mac.doFinal(prop.toSignString().getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new UAPSecurityException("HMAC " + alg + " failed: " + e.getMessage(), e);
		}
	}
}
