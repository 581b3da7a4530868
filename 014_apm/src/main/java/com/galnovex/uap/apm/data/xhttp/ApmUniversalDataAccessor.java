/*
 * Abstract request client for APM uploads and settings; getInstance always returns the HTTP
 * implementation and records whether the URL is https.
 */
package com.galnovex.uap.apm.data.xhttp;

import android.content.Context;

import java.util.HashMap;

/**
 * UniversalDataAccessor 基类
 */
public abstract class ApmUniversalDataAccessor {

    protected Context mContext;
    protected String mRequestName;
    /** "https" 时请求使用 SSLSocketFactoryY 的证书 */
    public String isHttp;

    protected ApmUniversalDataAccessor(Context ctx, String requestName, String isHttp) {
        this.mContext = ctx;
        this.mRequestName = requestName;
        this.isHttp = isHttp;
    }

    /**
     * 按地址取得 Http 访问方式的 accessor
     */
    public static ApmUniversalDataAccessor getInstance(Context ctx, String url) {
        ApmUniversalDataAccessor accessor = new ApmUniversalHttpDataAccessor(ctx, url);
        accessor.isHttp = url != null && url.trim().toLowerCase().startsWith("https") ? "https" : "http";
        return accessor;
    }

    public abstract void setUrl(String url);

    public abstract void get(HashMap<String, ?> params, ApmUDACallback callback);

    public abstract void post(HashMap<String, ?> params, ApmUDACallback callback);

    public abstract void upload(HashMap<String, ?> params, ApmUDACallback callback);
}
