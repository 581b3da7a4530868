/*
 * Stand-in for the platform's uap.web.utils.RSAUtils (not served by any registry): one RSA key pair, kept in the file
 * the system property rsa.keyfile names (default ${java.io.tmpdir}/apis-rsa.key; made on first use), so it outlives
 * restarts as the public keys others cache must; texts are encrypted with RSA/ECB/PKCS1Padding and carried as hex.
 * Browser scripts encrypt the reversed text, so decryptStringByJs reverses after decrypting. Failures give null, as
 * callers test for it.
 */
package uap.web.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

	private static KeyPair keyPair;

	private static synchronized KeyPair keyPair() {
		if (keyPair == null) {
			File f = new File(System.getProperty("rsa.keyfile",
					new File(System.getProperty("java.io.tmpdir"), "apis-rsa.key").getPath()));
			try {
				if (f.exists()) {
					try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
						keyPair = (KeyPair) in.readObject();
					}
				} else {
					KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
					g.initialize(1024);
					keyPair = g.generateKeyPair();
					try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
						out.writeObject(keyPair);
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return keyPair;
	}

	public static RSAPublicKey getDefaultPublicKey() {
		return (RSAPublicKey) keyPair().getPublic();
	}

	public static RSAPublicKey generateRSAPublicKey(String modulusHex, String exponentHex) {
		try {
			return (RSAPublicKey) KeyFactory.getInstance("RSA")
					.generatePublic(new RSAPublicKeySpec(new BigInteger(modulusHex, 16), new BigInteger(exponentHex, 16)));
		} catch (Exception e) {
			throw new IllegalArgumentException("bad RSA public key: " + e.getMessage(), e);
		}
	}

	public static String encryptString(PublicKey key, String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, key);
			return toHex(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	public static String encryptString(String text) {
		return encryptString(getDefaultPublicKey(), text);
	}

	public static String decryptString(String hex) {
		if (hex == null || hex.isEmpty()) {
			return null;
		}
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, keyPair().getPrivate());
			return new String(c.doFinal(fromHex(hex)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decryptStringByJs(String hex) {
		String s = decryptString(hex);
		return s == null ? null : new StringBuilder(s).reverse().toString();
	}

	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 == 1) {
			hex = "0" + hex;
		}
		byte[] r = new byte[hex.length() / 2];
		for (int i = 0; i < r.length; i++) {
			r[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return r;
	}

	private static String toHex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
