/*
 * Stand-in for the platform's REST signing credential (com.galnovex.iuap.security.rest, not served by any registry):
 * the client's app id, its key (an HMAC secret, or a Base64 PKCS#8 private key for RSA) and the key's expiry.
 */
package com.galnovex.iuap.security.rest.common;

import java.io.Serializable;

public class Credential implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String key;
	private String expiredTs;

	public Credential(String appId, String key, String expiredTs) {
		this.appId = appId;
		this.key = key;
		this.expiredTs = expiredTs;
	}

	public String getAppId() {
		return appId;
	}

	public String getKey() {
		return key;
	}

	public String getExpiredTs() {
		return expiredTs;
	}
}
