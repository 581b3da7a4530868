/*
 * Runs one HTTP request built by a BaseHttpRequest, either synchronously or by enqueueing it, and
 * delivers results to a Callback on the main handler. The chained setters for read, write and
 * connect timeouts must be called before execute, because generateCall reads them to decide
 * whether to derive a client with its own timeouts. Each execute rebuilds the request and the
 * call, so cancel acts only on the most recent call.
 */
package com.galnovex.sns.im.http.utils.request;

import com.galnovex.sns.im.http.BaseHttpClient;
import com.galnovex.sns.im.http.Call;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.callback.Callback;
import com.galnovex.sns.im.log.YYIMLogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RequestCall {

    private static final String TAG = RequestCall.class.getSimpleName();

    private Request request;
    private Call call;

    /**
     * Timeouts are in milliseconds, and zero means unset. Once any one of them is set,
     * generateCall overwrites the unset ones with defaults.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    private BaseHttpRequest BaseHttpRequest;

    private BaseHttpClient clone;

    public RequestCall(BaseHttpRequest request) {
        BaseHttpRequest = request;
    }


    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * The request is generated from the caller's callback, which may still be null here because
     * the default is substituted afterwards. onStart then runs on the calling thread.
     */
    public void execute(Callback callback) {
        generateCall(callback);

        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;
        callback.onStart(request);
        final Callback finalCallback = callback;

        call.enqueue(new com.galnovex.sns.im.http.Callback() {
            @Override
            public void onError(Request request, final IOException e) {
                sendFailResultCallback(request, e, finalCallback);
            }

            @Override
            public void onSuccess(Response response) {
                // Any 4xx or 5xx status goes to onError, with the body text as the exception
                // message. If reading the body fails, the error is logged and the read exception
                // is sent to onError instead.
                if (response.code() >= 400 && response.code() <= 599) {
                    try {
                        sendFailResultCallback(RequestCall.this.request, new RuntimeException(response.body().string()), finalCallback);
                    } catch (IOException e) {
                        YYIMLogger.d(TAG, e);
                        sendFailResultCallback(RequestCall.this.request, e, finalCallback);
                    }
                    return;
                }

                // Parsing runs on the thread that delivers the network callback; only the
                // onSuccess and onError calls are posted to the main handler. A parse exception is
                // reported with the response's own request.
                try {
                    Object o = finalCallback.parseNetworkResponse(response);
                    sendSuccessResultCallback(o, finalCallback);
                } catch (Exception e) {
                    sendFailResultCallback(response.request(), e, finalCallback);
                }
            }

        });
    }

    public Response execute() throws IOException {
        generateCall(null);
        return call.execute();
    }

    /**
     * Before any execute, call is null and this does nothing.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private Call generateCall(Callback callback) {
        request = generateRequest(callback);

        // If any timeout is set, the unset ones get defaults. For example, readTimeOut(5000) alone
        // yields read 5000, write 30000 and connect 10000 ms on a client derived from the shared
        // one. Otherwise the shared client is used unchanged.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            readTimeOut = readTimeOut > 0 ? readTimeOut : 30000L;
            writeTimeOut = writeTimeOut > 0 ? writeTimeOut : 30000L;
            connTimeOut = connTimeOut > 0 ? connTimeOut : 10000L;

            clone = YYHttpClient.getInstance().getYYHttpClient()
                    .newBuilder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                    .build();

            call = clone.newCall(request);
        } else {
            call = YYHttpClient.getInstance().getYYHttpClient().newCall(request);
        }
        return call;
    }

    private Request generateRequest(Callback callback) {
        return BaseHttpRequest.generateRequest(callback);
    }


    /**
     * A null callback drops the result; otherwise onError runs later on the main handler, not on
     * the calling thread.
     */
    private void sendFailResultCallback(final Request request, final Exception e, final Callback callback) {
        if (callback == null) return;

        YYHttpClient.getInstance().getMainHanlder().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private void sendSuccessResultCallback(final Object object, final Callback callback) {
        if (callback == null) return;
        YYHttpClient.getInstance().getMainHanlder().post(new Runnable() {
            @Override
            public void run() {
                // An exception thrown by onSuccess is reported to the same callback's onError with
                // a null request, posted as a further main-handler task.
                try {
                    callback.onSuccess(object);
                } catch (Exception e) {
                    sendFailResultCallback(null, e, callback);
                }
            }
        });
    }

}
