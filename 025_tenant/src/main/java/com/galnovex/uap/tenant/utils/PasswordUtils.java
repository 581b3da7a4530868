package com.galnovex.uap.tenant.utils;

import java.util.Map;

import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

import com.galnovex.uap.tenant.entity.TenantUser;

/**
 * Password hashing of the tenant centre. Clients send the SHA-1 hex of the plain password; the stored value is
 * the hex SHA-1 (1024 rounds, salted) of that, keyed by the user code: sha1(sha1hex + userCode, salt, 1024).
 */
public class PasswordUtils {

	public static String encodePasswordUsingSHA(String password) {
		return Encodes.encodeHex(Digests.sha1(password.getBytes()));
	}

	public static String encodePasswordByUserCode(String shaPassword, String salt, String userCode) {
		return encodePassword(shaPassword + (userCode == null ? "" : userCode), salt);
	}

	public static String encodePassword(String password, String salt) {
		return Encodes.encodeHex(Digests.sha1(password.getBytes(), Encodes.decodeHex(salt), Constants.HASH_INTERATIONS));
	}

	public static String encodebyUser(Map<String, Object> userMap) {
		return encodePasswordByUserCode((String) userMap.get("userPassword"), (String) userMap.get("salt"),
				(String) userMap.get("userCode"));
	}

	public static String encodebyUserCode(TenantUser user) {
		return encodePasswordByUserCode(user.getUserPassword(), user.getSalt(), user.getUserCode());
	}

	public static void setSalt(TenantUser user) {
		user.setSalt(getSalt());
	}

	public static String getSalt() {
		return Encodes.encodeHex(Digests.generateSalt(Constants.SALT_SIZE));
	}
}
