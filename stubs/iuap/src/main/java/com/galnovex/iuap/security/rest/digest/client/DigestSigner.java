/*
 * Stand-in for the platform's HMAC request signer (com.galnovex.iuap.security.rest, not served by any registry):
 * HMACDigestUtils over the SignProp with the credential's key.
 */
package com.galnovex.iuap.security.rest.digest.client;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

public class DigestSigner implements Signer {

	private final Credential credential;

	public DigestSigner(Credential credential) {
		this.credential = credential;
	}

	@Override
	public String sign(SignProp prop) throws UAPSecurityException {
		return HMACDigestUtils.hmac(prop, credential.getKey(), null);
	}
}
