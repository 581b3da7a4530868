package com.galnovex.uap.tenant.utils;

import org.jasig.cas.authentication.handler.PasswordEncoder;
import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

/**
 * CAS password encoder of the tenant users: the stored form of a plain password is
 * PasswordUtils.encodePasswordByUserCode(sha1hex(password), salt, userCode). Without salt and user code
 * (encode(String)) it gives the hex SHA-1.
 */
public class TenantPasswordEncoder implements PasswordEncoder {

	private final String algorithm;

	public TenantPasswordEncoder(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	@Override
	public String encode(String password) {
		return password == null ? null : Encodes.encodeHex(Digests.sha1(password.getBytes()));
	}

	public String encode(String salt, String password, String userCode) {
		return PasswordUtils.encodePasswordByUserCode(encode(password), salt, userCode);
	}
}
