/*
 * Stand-in for the platform's uap.web.utils.TokenGenerator (not served by any registry): a login token is
 * subject, timestamp and the hex HMAC-SHA256 of both under the seed, joined by ",".
 */
package uap.web.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import uap.web.esapi.EncryptException;

public class TokenGenerator {

	public static String genToken(String subject, long ts, String seed) throws EncryptException {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			byte[] h = mac.doFinal((subject + "," + ts).getBytes(StandardCharsets.UTF_8));
			StringBuilder s = new StringBuilder();
			for (byte b : h) {
				s.append(String.format("%02x", b));
			}
			return subject + "," + ts + "," + s;
		} catch (Exception e) {
			throw new EncryptException("token failed: " + e.getMessage(), e);
		}
	}
}
