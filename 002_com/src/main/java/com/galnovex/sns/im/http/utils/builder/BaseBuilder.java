package com.galnovex.sns.im.http.utils.builder;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.utils.request.BaseHttpRequest;
import com.galnovex.sns.im.http.utils.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a request: URL, query parameters, headers, files (multipart); build() gives the
 * RequestCall that runs it.
 */
public class BaseBuilder<T extends BaseBuilder> {
    protected final String method;
    protected String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<String, String>();
    protected final Map<String, String> headers = new LinkedHashMap<String, String>();
    protected final List<Request.FilePart> files = new ArrayList<Request.FilePart>();

    public BaseBuilder(String method) {
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T addParams(String key, String value) {
        params.put(key, value);
        return self();
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public T addFile(String name, String filename, File file) {
        files.add(new Request.FilePart(name, filename, file));
        return self();
    }

    /** Body bytes and media type of the request; none for the plain builders. */
    protected byte[] body() {
        return null;
    }

    protected String mediaType() {
        return null;
    }

    public RequestCall build() {
        return new RequestCall(new BaseHttpRequest(method, url, tag, params, headers, files, body(), mediaType()));
    }
}
