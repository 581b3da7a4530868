package com.galnovex.uap.wb.utils;

import com.galnovex.uap.wb.entity.management.WBUser;
import java.security.SecureRandom;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/** Password encoding of workbench users: SHA-1 of the plain text, then salted with the user's code or id. */
public class PasswordUtils {
	public static String encodePasswordUsingSHA(String password) {
		return password == null ? null : DigestUtils.sha1Hex(password);
	}
	public static String encodePasswordByUserCode(String shaPassword, String salt, String loginName) {
		return DigestUtils.sha1Hex(nz(shaPassword) + nz(salt) + nz(loginName));
	}
	/** Marked "ID:", as the password checks tell the id-based hashes from the code-based ones by it. */
	public static String encodePasswordByUserId(String shaPassword, String salt, String userId) {
		return "ID:" + DigestUtils.sha1Hex(nz(shaPassword) + nz(salt) + nz(userId));
	}
	/** Gives the user a new random salt. */
	public static void setSalt(WBUser user) {
		byte[] b = new byte[8];
		new SecureRandom().nextBytes(b);
		user.setSalt(Hex.encodeHexString(b));
	}
	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
