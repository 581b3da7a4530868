package com.galnovex.sns.im.http.utils.request;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.utils.callback.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * What a builder collected; generateRequest appends the parameters to the URL as the query.
 */
public class BaseHttpRequest {
    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final List<Request.FilePart> files;
    private final byte[] body;
    private final String mediaType;

    public BaseHttpRequest(String method, String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<Request.FilePart> files, byte[] body, String mediaType) {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.files = files;
        this.body = body;
        this.mediaType = mediaType;
    }

    public Request generateRequest(Callback callback) {
        return new Request(method, appendParams(url, params), headers, body, mediaType, files, tag);
    }

    static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
