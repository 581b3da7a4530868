/*
 * Stand-in for xUtils3's org.xutils.http.RequestParams: URL, body fields/files, explicit body, TLS factory.
 */
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.common.util.KeyValue;
import org.xutils.http.body.RequestBody;

public class RequestParams {

    private final String uri;
    private final List<KeyValue> bodyParams = new ArrayList<KeyValue>();
    private boolean asJsonContent = false;
    private RequestBody requestBody;
    private SSLSocketFactory sslSocketFactory;
    private int connectTimeout = 15000;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public void addBodyParameter(String name, File value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public List<KeyValue> getBodyParams() {
        return bodyParams;
    }

    public boolean isAsJsonContent() {
        return asJsonContent;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public String toString() {
        return uri;
    }
}
