/*
 * Stand-in for xUtils3's HttpManagerImpl: runs each request on a background thread with HttpURLConnection and
 * delivers the callbacks on the main thread, the result as the response text. Bodies: the explicit RequestBody,
 * else multipart when a field is a file, else JSON (setAsJsonContent) or a URL-encoded form.
 */
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.body.MultipartBody;
import org.xutils.http.body.RequestBody;

public final class HttpManagerImpl implements HttpManager {

    private static final HttpManagerImpl INSTANCE = new HttpManagerImpl();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private HttpManagerImpl() {
    }

    public static HttpManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> Callback.Cancelable get(RequestParams entity, Callback.CommonCallback<T> callback) {
        return request("GET", entity, callback);
    }

    @Override
    public <T> Callback.Cancelable post(RequestParams entity, Callback.CommonCallback<T> callback) {
        return request("POST", entity, callback);
    }

    private <T> Callback.Cancelable request(final String method, final RequestParams params,
                                            final Callback.CommonCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<T>) callback).onWaiting();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(main, new Runnable() {
                    public void run() {
                        if (callback instanceof Callback.ProgressCallback) {
                            ((Callback.ProgressCallback<T>) callback).onStarted();
                        }
                    }
                });
                String text = null;
                Throwable error = null;
                try {
                    text = execute(method, params);
                } catch (Throwable t) {
                    error = t;
                }
                final String result = text;
                final Throwable ex = error;
                post(main, new Runnable() {
                    @SuppressWarnings("unchecked")
                    public void run() {
                        try {
                            if (cancelled.get()) {
                                callback.onCancelled(new Callback.CancelledException("cancelled"));
                            } else if (ex != null) {
                                callback.onError(ex, false);
                            } else {
                                try {
                                    callback.onSuccess((T) result);
                                } catch (Throwable t) {
                                    callback.onError(t, true);
                                }
                            }
                        } finally {
                            callback.onFinished();
                        }
                    }
                });
            }
        });
        return new Callback.Cancelable() {
            public void cancel() {
                cancelled.set(true);
            }

            public boolean isCancelled() {
                return cancelled.get();
            }
        };
    }

    private static void post(Handler main, Runnable r) {
        main.post(r);
    }

    private static String execute(String method, RequestParams params) throws IOException {
        List<KeyValue> fields = params.getBodyParams();
        String uri = params.getUri();
        if ("GET".equals(method) && !fields.isEmpty()) {
            uri += (uri.indexOf('?') < 0 ? "?" : "&") + formEncode(fields);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        if (conn instanceof HttpsURLConnection && params.getSslSocketFactory() != null) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(params.getSslSocketFactory());
        }
        conn.setConnectTimeout(params.getConnectTimeout());
        conn.setReadTimeout(params.getConnectTimeout());
        conn.setRequestMethod(method);
        try {
            if ("POST".equals(method)) {
                RequestBody body = params.getRequestBody();
                if (body == null) {
                    body = defaultBody(params);
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body.getContentType());
                OutputStream out = conn.getOutputStream();
                body.writeTo(out);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + " " + uri);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static RequestBody defaultBody(RequestParams params) throws IOException {
        final List<KeyValue> fields = params.getBodyParams();
        for (KeyValue kv : fields) {
            if (kv.value instanceof File) {
                return new MultipartBody(fields, "UTF-8");
            }
        }
        final String text;
        final String type;
        if (params.isAsJsonContent()) {
            JSONObject json = new JSONObject();
            try {
                for (KeyValue kv : fields) {
                    json.put(kv.key, kv.value);
                }
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
            text = json.toString();
            type = "application/json;charset=UTF-8";
        } else {
            text = formEncode(fields);
            type = "application/x-www-form-urlencoded;charset=UTF-8";
        }
        return new RequestBody() {
            public String getContentType() {
                return type;
            }

            public void writeTo(OutputStream out) throws IOException {
                out.write(text.getBytes("UTF-8"));
            }
        };
    }

    private static String formEncode(List<KeyValue> fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (KeyValue kv : fields) {
            if (kv.key == null || kv.value == null) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(kv.key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(kv.value.toString(), "UTF-8"));
        }
        return sb.toString();
    }
}
