/*
 * Builds APM endpoint URLs from a server base. The value cached under apmServer in the APM_INFO
 * preferences wins; otherwise apmServer is read from the JSON that ResourceUtils.getConfigString
 * returns.
 */
package com.galnovex.uap.apm.data;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.uap.apm.utils.CacheDataBase;
import com.galnovex.uap.apm.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APM 服务器地址：取 APM_INFO 中保存的 apmServer，否则取 assets/www/config.json 中 mDoctor 的 apmServer
 */
public class UrlConfiguration {

    public static final String APM_SERVER_KEY = "apmServer";
    private static final String SETTING_PATH = "/mdoctor/apm/getSetting";
    private static final String UPLOAD_PATH = "/mdoctor/apm/upload";

    public static String getApmServer(Context context) {
        String server = new CacheDataBase(context, "APM_INFO").read(APM_SERVER_KEY, "");
        if (TextUtils.isEmpty(server)) {
            try {
                // optString gives an empty string when the key is absent, and on bad JSON the
                // server keeps the empty cached default.
                server = new JSONObject(ResourceUtils.getConfigString(context)).optString(APM_SERVER_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    public static String getApmSettingUrl(Context context) {
        return getApmServer(context) + SETTING_PATH;
    }

    public static String getUploadApmInfoUrl(Context context) {
        return getApmServer(context) + UPLOAD_PATH;
    }
}
