/*
 * Base class for HTTP request callbacks: onStart and onProgress are optional hooks that do nothing
 * by default, while subclasses must turn a Response into a result and then receive either that
 * result or the failure.
 */
package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;

/**
 * 回调callback类
 *
 */
public abstract class Callback<T> {

    /**
     * 请求开始时
     * <p>
     */
    public void onStart(Request request) {

    }


    /**
     * 请求进度
     * <p>
     *
     * @param bytesWritten
     * @param totalSize
     */
    public void onProgress(int bytesWritten, int totalSize) {

    }

    /**
     * 解析 Response
     * 可在子线程进行操作
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /**
     * 请求失败回调
     * <p>
     *
     * @param request
     * @param e
     */
    public abstract void onError(Request request, Throwable e);

    /**
     * 请求成功回调
     * <p>
     *
     * @param response
     */
    public abstract void onSuccess(T response);
    /**
     * Shared instance that ignores every event and parses every response to null. RequestCall
     * substitutes it when execute is given a null callback, so the request still runs but nothing
     * is reported.
     */
    public static Callback CALLBACK_DEFAULT = new Callback() {

        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            return null;
        }

        @Override
        public void onError(Request request, Throwable e) {
        }

        @Override
        public void onSuccess(Object response) {

        }
    };
}
