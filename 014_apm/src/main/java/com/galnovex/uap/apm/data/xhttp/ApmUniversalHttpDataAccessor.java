/*
 * Sends requests through the xUtils HTTP client and hands each reply to an ApmUDACallback as a
 * JSONObject. The target address is either passed to the url constructor or read once from the
 * configuration's args.url through ApmUDARequest.urlReplace, then cached in url. get and post send
 * String and File values as body parameters, while upload packs them into a UTF-8 multipart body.
 * All three add an SSL socket factory for https. SimpleResult parses the response text into JSON,
 * or reports an error message when the text is not JSON.
 */
package com.galnovex.uap.apm.data.xhttp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

/**
 * UniversalDataAccessor Http访问方式
 */
public class ApmUniversalHttpDataAccessor extends ApmUniversalDataAccessor {

    public String TAG = "ApmUniversalHttpDataAccessor";
    public static final String KEY_URL = "url";

    private JSONObject mRequestConfigure = null;

    private String url;

    /**
     * Leaves url unset; getURL fills it from requestConfigure on first use, so the configuration
     * must then hold an args object.
     */
    protected ApmUniversalHttpDataAccessor(Context ctx, String requestName, JSONObject requestConfigure){
        super(ctx, requestName, "");
        mRequestConfigure = requestConfigure;
    }

    public ApmUniversalHttpDataAccessor(Context ctx,String url){
        super(ctx, "", "");
        setUrl(url);
    }

    /**
     * A non-empty url wins, so setUrl overrides the configuration. The first lookup is stored in
     * url, so later calls skip urlReplace.
     */
    private String getURL() {
        if(!TextUtils.isEmpty(url)){
            return url;
        }
        url = ApmUDARequest.urlReplace(mRequestConfigure.optJSONObject("args").optString("url"));
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void get(HashMap<String,?> params, ApmUDACallback callback) {
        // Java evaluates arguments left to right, so getRequestParams has already run getURL and
        // filled url before SimpleResult receives it.
        x.http().get(getRequestParams(params), new SimpleResult(callback,url));
    }

    @Override
    public void post(HashMap<String,?> params, ApmUDACallback callback) {
        x.http().post(getRequestParams(params), new SimpleResult(callback,url));
    }

    @Override
    public void upload(HashMap<String,?> params,  ApmUDACallback callback) {
        x.http().post(getUploadRequestParams(params), new SimpleResult(callback,url));
    }

    @NonNull
    private RequestParams getRequestParams(HashMap<String,?> params) {
        RequestParams result = new RequestParams(getURL());
        //加入ssl证书
        setSsl(result);

        // Only String and File values are sent; values of any other type are skipped without
        // notice.
        for (String key : params.keySet()) {
            if(params.get(key) instanceof String)
                result.addBodyParameter(key, (String) params.get(key));
            if(params.get(key) instanceof File)
                result.addBodyParameter(key, (File) params.get(key));
        }
        return result;
    }

    @NonNull
    private RequestParams getUploadRequestParams(HashMap<String, ?> params) {
        RequestParams result = new RequestParams(getURL());
        //加入ssl证书
        setSsl(result);

        List<KeyValue> list = new ArrayList<>();
        for (String key : params.keySet()) {
            if(params.get(key) instanceof String)
                list.add(new KeyValue(key, (String) params.get(key)));
            if(params.get(key) instanceof File)
                list.add(new KeyValue(key, (File) params.get(key)));
        }
        // The request body is a UTF-8 multipart body built from the same String and File pairs.
        result.setAsJsonContent(true);
        MultipartBody body = new MultipartBody(list,"UTF-8");
        result.setRequestBody(body);
        return result;
    }

    /**
     * Passes xUtils callbacks on to ApmUDACallback. Only success and error reach it; waiting,
     * progress, cancel and finish events are dropped, so a cancelled request never calls back.
     */
    private static class SimpleResult implements Callback.ProgressCallback<String> {
        private ApmUDACallback callback = null;
        public SimpleResult(ApmUDACallback cback, String url) {
            callback =cback;
        }
        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onSuccess(String result) {
            try{
                // An empty reply counts as success with an empty object; text that is not JSON is
                // logged and reported as a connection error.
                if(result.equals("")){
                    callback.onResult(new JSONObject());
                }else{
                    JSONObject jsonObject = new JSONObject(result);
                    callback.onResult(jsonObject);
                }
            } catch (JSONException e) {
                Log.d("apmhttpResult",e.getMessage());
                callback.onError("服务器连接异常");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Uses the exception's own message, and falls back to a fixed message only when no
            // exception is passed.
            if (ex != null) {
                callback.onError(ex.getMessage());
            } else {
                callback.onError("服务器连接失败");
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    private void setSsl(RequestParams result) {
        // Any isHttp value other than https keeps the default socket factory, and so does a null
        // SSLContext.
        if(!"https".equals(isHttp)){
            return;
        }

        SSLContext sslContext = SSLSocketFactoryY.getSSLContext();
        if(null != sslContext){
            result.setSslSocketFactory(sslContext.getSocketFactory());
        }
    }
}
