/*
 * Makes a request address safe to send by trimming its edges and percent-encoding its inner
 * spaces.
 */
package com.galnovex.uap.apm.data.xhttp;

/**
 * UDA 请求地址处理
 */
public class ApmUDARequest {

    /**
     * 去掉首尾空白，地址中的空格编码为 %20
     */
    public static String urlReplace(String url) {
        if (url == null) {
            return "";
        }
        // Trimming before replacing matters: " a b " gives "a%20b", not "%20a%20b%20".
        return url.trim().replace(" ", "%20");
    }
}
