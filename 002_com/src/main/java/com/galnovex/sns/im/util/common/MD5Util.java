package com.galnovex.sns.im.util.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要: hex digest of a UTF-8 string with the given algorithm ("MD5", "SHA1", ...).
 */
public class MD5Util {

    public static String encode(String algorithm, String text) {
        if (text == null) {
            return null;
        }
        try {
            String name = "SHA1".equalsIgnoreCase(algorithm) ? "SHA-1" : algorithm;
            MessageDigest md = MessageDigest.getInstance(name);
            return toHex(md.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unknown digest " + algorithm, e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
