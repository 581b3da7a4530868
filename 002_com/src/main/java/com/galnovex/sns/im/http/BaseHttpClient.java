/*
 * Holds immutable timeout settings in milliseconds and hands out Calls bound to them. Every client
 * shares one static cached thread pool for asynchronous calls, so a client made by a Builder
 * changes timeouts but not threads. newBuilder copies the current settings into a Builder, and
 * build returns a new client while leaving the original unchanged.
 */
package com.galnovex.sns.im.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * HTTP client settings (timeouts) and the executor of asynchronous calls.
 */
public class BaseHttpClient {
    /**
     * A cached pool grows a thread for each concurrent call and reuses idle ones; the threads are
     * daemons named "yyim-http", so pending calls do not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "yyim-http");
            t.setDaemon(true);
            return t;
        }
    });

    private final long connectTimeout;
    private final long readTimeout;
    private final long writeTimeout;

    public BaseHttpClient() {
        // Defaults are a 10-second connect timeout and 30 seconds each for read and write, all in
        // milliseconds.
        this(10000L, 30000L, 30000L);
    }

    private BaseHttpClient(long connectTimeout, long readTimeout, long writeTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Call casts these values to int for HttpURLConnection, so timeouts must stay within int
     * range.
     */
    long connectTimeoutMillis() {
        return connectTimeout;
    }

    long readTimeoutMillis() {
        return readTimeout;
    }

    ExecutorService executor() {
        return EXECUTOR;
    }

    public static class Builder {
        private long connectTimeout;
        private long readTimeout;
        private long writeTimeout;

        public Builder() {
            this(new BaseHttpClient());
        }

        Builder(BaseHttpClient client) {
            connectTimeout = client.connectTimeout;
            readTimeout = client.readTimeout;
            writeTimeout = client.writeTimeout;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // TimeUnit.toMillis converts to milliseconds; for example, connectTimeout(5,
            // TimeUnit.SECONDS) stores 5000.
            connectTimeout = unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeout = unit.toMillis(timeout);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            writeTimeout = unit.toMillis(timeout);
            return this;
        }

        /**
         * Returns a new client, so changing the builder afterwards does not affect clients that
         * were already built.
         */
        public BaseHttpClient build() {
            return new BaseHttpClient(connectTimeout, readTimeout, writeTimeout);
        }
    }
}
