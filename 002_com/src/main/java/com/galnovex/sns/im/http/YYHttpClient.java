package com.galnovex.sns.im.http;

import android.os.Handler;
import android.os.Looper;

import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;

/**
 * Entry of the HTTP layer: request builders per method, the shared client, and the main-thread
 * handler that asynchronous results are delivered on.
 */
public class YYHttpClient {
    private static volatile YYHttpClient instance;
    private final BaseHttpClient client;
    private Handler mainHandler;

    private YYHttpClient() {
        client = new BaseHttpClient();
    }

    public static YYHttpClient getInstance() {
        if (instance == null) {
            synchronized (YYHttpClient.class) {
                if (instance == null) {
                    instance = new YYHttpClient();
                }
            }
        }
        return instance;
    }

    public BaseHttpClient getYYHttpClient() {
        return client;
    }

    public synchronized Handler getMainHanlder() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static BaseBuilder get() {
        return new BaseBuilder("GET");
    }

    public static BaseBuilder post() {
        return new BaseBuilder("POST");
    }

    public static BaseBuilder put() {
        return new BaseBuilder("PUT");
    }

    public static BaseBuilder delete() {
        return new BaseBuilder("DELETE");
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PutStringBuilder putString() {
        return new PutStringBuilder();
    }
}
