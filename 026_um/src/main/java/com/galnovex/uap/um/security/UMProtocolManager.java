/*
 * Maps a tp name to a UMEncrypt codec and implements two codecs: one that returns its input
 * unchanged, and a DES one that can gzip the bytes before encrypting them. Callers get a new codec
 * from getEncryption and then call encode or decode on it. The DES codec's string methods wrap its
 * byte methods with UTF-8 and Base64, and zip and unzip are static helpers. Each DES call builds
 * its own Cipher, so calls share no cipher state.
 */
package com.galnovex.uap.um.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 移动协议的数据编码（请求/应答中的 tp 字段）：
 * none 原文；des 为 DES 加密后 Base64；des_gzip 为 gzip 压缩、DES 加密后 Base64。
 * 服务端（001）与 Android 端（004）共用。DES 密钥取系统属性 um.protocol.deskey（8 字节以上）。
 */
public class UMProtocolManager {

	public static final String TP_NONE = "none";
	public static final String TP_DES = "des";
	public static final String TP_DES_GZIP = "des_gzip";

	public static final String KEY_PROPERTY = "um.protocol.deskey";
	private static final String DEFAULT_KEY = "umprotocol";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 按协议名取编码器，未知的协议返回 null
	 */
	public static UMEncrypt getEncryption(String tp) {
		// Null, empty and "none" all select the pass-through codec. Matching ignores case, so
		// "DES_GZIP" selects the gzip variant.
		if (tp == null || tp.length() == 0 || TP_NONE.equalsIgnoreCase(tp)) {
			return new NoneEncrypt();
		}
		if (TP_DES.equalsIgnoreCase(tp)) {
			return new DesEncrypt(false);
		}
		if (TP_DES_GZIP.equalsIgnoreCase(tp)) {
			return new DesEncrypt(true);
		}
		// Any other name, such as "rsa", yields null, so callers must check the result before
		// using it.
		return null;
	}

	static class NoneEncrypt implements UMEncrypt {
		public byte[] encode(byte[] data) {
			return data;
		}

		public byte[] decode(byte[] data) {
			return data;
		}

		public String encode(String source) {
			return source;
		}

		public String decode(String source) {
			return source;
		}
	}

	static class DesEncrypt implements UMEncrypt {
		private final boolean gzip;

		DesEncrypt(boolean gzip) {
			this.gzip = gzip;
		}

		private Cipher cipher(int mode) throws Exception {
			// The key is read again on every call, so a change to the system property applies from
			// the next encode or decode. DESKeySpec uses the first 8 bytes of the key and throws
			// if fewer than 8 are given.
			String key = System.getProperty(KEY_PROPERTY, DEFAULT_KEY);
			SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8)));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, secret);
			return cipher;
		}

		public byte[] encode(byte[] data) throws Exception {
			if (data == null) {
				return null;
			}
			// Compression comes before encryption, so decode has to decrypt first and then unzip.
			return cipher(Cipher.ENCRYPT_MODE).doFinal(gzip ? zip(data) : data);
		}

		public byte[] decode(byte[] data) throws Exception {
			if (data == null) {
				return null;
			}
			byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(data);
			return gzip ? unzip(plain) : plain;
		}

		public String encode(String source) throws Exception {
			if (source == null) {
				return null;
			}
			return Base64.getEncoder().encodeToString(encode(source.getBytes(UTF8)));
		}

		public String decode(String source) throws Exception {
			if (source == null) {
				return null;
			}
			// The MIME decoder skips line separators and other characters outside the Base64
			// alphabet, and trim drops surrounding whitespace, so line-wrapped input still
			// decodes.
			return new String(decode(Base64.getMimeDecoder().decode(source.trim())), UTF8);
		}
	}

	static byte[] zip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		// Closing the gzip stream writes its trailer. Reading the buffer before close would give a
		// truncated stream that unzip cannot read.
		gz.close();
		return out.toByteArray();
	}

	static byte[] unzip(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int n;
		// Loops until read returns -1 at the end of the stream.
		while ((n = in.read(buff)) > 0) {
			out.write(buff, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
