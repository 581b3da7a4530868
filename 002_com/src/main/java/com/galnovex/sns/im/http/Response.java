/*
 * Holds the result of a Request as status code, header map and body bytes, all fixed at
 * construction. The nested ResponseBody returns those bytes as UTF-8 text, a copy or a stream, any
 * of them repeatedly.
 */
package com.galnovex.sns.im.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * The answer to a Request: status code, headers and the body bytes.
 */
public class Response {
    private final Request request;
    private final int code;
    private final Map<String, List<String>> headers;
    private final ResponseBody body;

    public Response(Request request, int code, Map<String, List<String>> headers, byte[] body) {
        this.request = request;
        this.code = code;
        this.headers = headers;
        // A null body is stored as an empty array, so every ResponseBody method still works and
        // contentLength() returns 0.
        this.body = new ResponseBody(body == null ? new byte[0] : body);
    }

    public Request request() {
        return request;
    }

    public int code() {
        return code;
    }

    /**
     * Names compare ignoring case and the first value of the first matching entry is returned;
     * null keys and empty value lists are skipped, and null means no match.
     */
    public String header(String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public ResponseBody body() {
        return body;
    }

    public static class ResponseBody {
        private final byte[] bytes;

        ResponseBody(byte[] bytes) {
            this.bytes = bytes;
        }

        public String string() throws IOException {
            return new String(bytes, Charset.forName("UTF-8"));
        }

        public byte[] bytes() throws IOException {
            // Hands out a copy, so changing the result leaves the stored body as it was.
            return bytes.clone();
        }

        public InputStream byteStream() {
            return new ByteArrayInputStream(bytes);
        }

        public long contentLength() {
            return bytes.length;
        }
    }
}
