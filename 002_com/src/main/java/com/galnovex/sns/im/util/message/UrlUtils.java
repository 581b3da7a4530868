package com.galnovex.sns.im.util.message;

import java.util.Map;

/**
 * URL 参数拼接: appends the map's entries as query parameters ("?" first, then "&"). Values are
 * appended as given; callers encode them.
 */
public class UrlUtils {

    public static String plusExtendUrlParam(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            sep = '&';
        }
        return sb.toString();
    }
}
