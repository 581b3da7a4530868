/*
 * Stand-in for the platform's RSA request signer (com.galnovex.iuap.security.rest, not served by any registry):
 * SHA256withRSA over SignProp.toSignString() with the credential's key (Base64 PKCS#8 private key), Base64 result.
 */
package com.galnovex.iuap.security.rest.rsa.client;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class RSAClientSigner implements Signer {

	private final Credential credential;

	public RSAClientSigner(Credential credential) {
		this.credential = credential;
	}

	@Override
	public String sign(SignProp prop) throws UAPSecurityException {
		try {
			byte[] der = Base64.getMimeDecoder().decode(credential.getKey());
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
			s.update(prop.toSignString().getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(s.sign());
		} catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
			throw new UAPSecurityException("RSA signing failed: " + e.getMessage(), e);
		}
	}
}
