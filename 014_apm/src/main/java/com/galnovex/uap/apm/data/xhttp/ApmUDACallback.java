package com.galnovex.uap.apm.data.xhttp;

import org.json.JSONObject;

/**
 * UniversalDataAccessor平台Callback
 */
public interface ApmUDACallback {
    /**
     * UDA调用成功
     * @param res
     */
    void onResult(JSONObject res);

    /**
     * UDA调用失败
     * @param msg
     */
    void onError(String msg);
}
