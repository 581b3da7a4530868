/*
 * Creates a TLS SSLContext with the platform's default key managers, trust managers and random
 * source, and returns null if the context cannot be created.
 */
package com.galnovex.uap.apm.data.xhttp;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * https 请求使用的 SSLContext(系统信任的证书)
 */
public class SSLSocketFactoryY {

    public static SSLContext getSSLContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
