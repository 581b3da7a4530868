/*
 * Computes a client identifier by SHA-1 hashing the client name's bytes in the platform default
 * charset and hex-encoding the 20-byte digest into 40 characters; both helpers return identical
 * values.
 */
package com.galnovex.uap.tenant.utils;

import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

public class ClientIDUtils {

    private static String getClientID(String clientName) {
        byte[] hashClientName = Digests.sha1(clientName.getBytes());
        return Encodes.encodeHex(hashClientName);
    }

    private static String getClientKey(String clientName) {
        byte[] hashClientName = Digests.sha1(clientName.getBytes());
        return Encodes.encodeHex(hashClientName);
    }

    public static void main(String[] args) {

    }

}
