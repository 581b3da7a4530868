/*
 * Stand-in for the platform's server-side signature check (com.galnovex.iuap.security.rest, not served by any
 * registry): subclasses give the client's Credential; the verifier rebuilds the signature over the same SignProp
 * (the "sign" query parameter itself left out) and compares: HMAC with the key, or, when UAP.AUTH.ALG is RSA,
 * SHA256withRSA with the key as a Base64 X.509 public key. An expired credential (expiredTs in ms) fails.
 */
package com.galnovex.iuap.security.rest.factory;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.utils.PropertyUtil;

public abstract class ServerVerifyFactory {

	public interface Verifier {
		boolean verify(String sign, SignProp prop) throws UAPSecurityException;
	}

	protected abstract Credential genCredential(String appId);

	public Verifier getVerifier(String appId) throws UAPSecurityException {
		final Credential cred = genCredential(appId);
		if (cred == null || cred.getKey() == null) {
			throw new UAPSecurityException("no credential for app " + appId);
		}
		final boolean rsa = "RSA".equalsIgnoreCase(PropertyUtil.getPropertyByKey("UAP.AUTH.ALG"));
		return new Verifier() {
			@Override
			public boolean verify(String sign, SignProp prop) throws UAPSecurityException {
				String exp = cred.getExpiredTs();
				if (exp != null && exp.matches("\\d+") && Long.parseLong(exp) > 0 && Long.parseLong(exp) < System.currentTimeMillis()) {
					return false;
				}
				if (sign == null) {
					return false;
				}
				prop.getQueryParams().remove("sign");
				if (!rsa) {
					return MessageDigest.isEqual(HMACDigestUtils.hmac(prop, cred.getKey(), null).getBytes(StandardCharsets.UTF_8),
							sign.getBytes(StandardCharsets.UTF_8));
				}
				try {
					Signature s = Signature.getInstance("SHA256withRSA");
					s.initVerify(KeyFactory.getInstance("RSA")
							.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(cred.getKey()))));
					s.update(prop.toSignString().getBytes(StandardCharsets.UTF_8));
					return s.verify(Base64.getMimeDecoder().decode(sign));
				} catch (Exception e) {
					throw new UAPSecurityException("RSA verify failed: " + e.getMessage(), e);
				}
			}
		};
	}
}
