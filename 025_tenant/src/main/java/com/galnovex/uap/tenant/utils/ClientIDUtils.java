package com.galnovex.uap.tenant.utils;

import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

public class ClientIDUtils {

    private static String getClientID(String clientName) {
        byte[] hashClientName = Digests.sha1(clientName.getBytes());
        String result = Encodes.encodeHex(hashClientName);
        return result;
    }

    private static String getClientKey(String clientName) {
        byte[] hashClientName = Digests.sha1(clientName.getBytes());
        String result = Encodes.encodeHex(hashClientName);
        return result;
    }

    public static void main(String[] args) {

    }

}
