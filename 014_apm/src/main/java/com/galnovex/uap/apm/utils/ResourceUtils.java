/*
 * Answers configuration questions from a JSON asset, and also looks up Android resource IDs and
 * counts bytes this app has sent. getConfigString reads www/config.json and pulls out the
 * "mDoctor" entry as a string. Each flag or key getter then parses that string again as its own
 * JSON object, so every call rereads the asset. Collection and Wi-Fi upload default to enabled,
 * location collection defaults to disabled. App and channel keys fall back to a CacheDataBase
 * named "APM_INFO" when the config leaves them empty.
 */
package com.galnovex.uap.apm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUtils {
    /**
     * assets配置文件路径
     */
    private static final String CONFIG_JSON_PATH = "www/config.json";
    public static final String OPEN_POSITION_KEY = "openPosition";
    public static final String APP_KEY = "appKey";
    public static final String CHANNELKEY_KEY = "channelKey";
    public static final String OPEN_MDOCTOR_KEY = "openMDoctor";
    public static final String WIFI_AUTOSYNC_KEY = "wifiAutoSync";
    public static final String MDOCTOR_JSON_KEY = "mDoctor";

    /**
     * Looks the name up in this app's package. An empty name, an exception from the lookup, or a
     * result of 0 (not found) all return defaultID instead.
     */
    public static Integer getResourceID(Context context, String resourceName,
            String resourceType, Integer defaultID) {
        String pkgName = context.getPackageName();
        // Starting at 0 lets a skipped or failed lookup fall through to the default check below.
        Integer resourceID = 0;

        if (!TextUtils.isEmpty(resourceName)) {
            try {
                resourceID = context.getResources().getIdentifier(resourceName,
                        resourceType, pkgName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resourceID == 0) {
            resourceID = defaultID;
        }

        return resourceID;
    }

    public static Integer getResourceID(Context context, String resourceName,
            String resourceType) {
        // Uses 0 as the default, so a missing resource returns 0.
        return getResourceID(context, resourceName, resourceType, 0);
    }

    public static boolean isColect(Context context) {
        String configString = getConfigString(context);
        try {
            JSONObject json = new JSONObject(configString);
            // optString gives "" for a missing key, and "" is not "false", so an absent key means
            // collect. A config that fails to parse also returns true.
            String openappanalyze = json.optString(OPEN_MDOCTOR_KEY);
            if (openappanalyze.equalsIgnoreCase("false")) {
                return false;
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isWifiUpload(Context context) {
        String configString = getConfigString(context);
        try {
            JSONObject json = new JSONObject(configString);
            // Same rule as isColect: only an explicit "false" disables Wi-Fi upload.
            String wifiUploadKey = json.optString(WIFI_AUTOSYNC_KEY);
            if (wifiUploadKey.equalsIgnoreCase("false")) {
                return false;
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /***
     * 读取mdoctor配置
     */
    public static String getConfigString(Context context) {
        StringBuilder sb = new StringBuilder();
        InputStream source = null;
        String mDoctorConfig = "";
        try {
            // If the asset is missing, the IOException is printed and sb stays empty. Parsing ""
            // then throws JSONException, so the method returns "".
            source = context.getAssets().open(CONFIG_JSON_PATH);
            InputStreamReader inputStreamReader = null;
            inputStreamReader = new InputStreamReader(source);
            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);
            String lineTxt = null;
            // readLine strips line breaks and the lines are joined directly, which JSON tolerates
            // because newlines are only whitespace between tokens.
            while ((lineTxt = bufferedReader.readLine()) != null) {
                sb.append(lineTxt);
            }
            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();

        }
        try {
            JSONObject jsonObject = new JSONObject(sb.toString());
            // optString returns a nested "mDoctor" object as its JSON text, which is why the
            // callers parse the result again.
            mDoctorConfig = jsonObject.optString(MDOCTOR_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mDoctorConfig;
    }

    /**
     * 获取本APP的uid
     */
    public static int getMyUid(Context context) {
        // Stays -1 when the package lookup fails.
        int uid = -1;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            Log.d("yyapm", "package name = " + context.getPackageName());
            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * 获取网络流量
     */
    public static long getTotalNetPackets(Context context) {
        // Counts only bytes transmitted by this app's uid; received bytes and packet counts are
        // not included.
        long txBytes = TrafficStats.getUidTxBytes(getMyUid(context)); // 发送网络流量
        return txBytes;
    }

    /**
     * 是否采集位置信息
     */
    public static boolean isClectLocat(Context context) {
        String configString = getConfigString(context);
        try {
            JSONObject json = new JSONObject(configString);
            String locate = json.optString(OPEN_POSITION_KEY);
            // This is the opposite default from the other flags: a missing key, any value other
            // than "true" (case-insensitive), or a parse failure all give false.
            if (!locate.equalsIgnoreCase("true")) {
                return false;
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取渠道key
     */
    public static String getChannelkeyKey(Context context) {
        String configString = getConfigString(context);
        String channel = "";
        try {
            JSONObject json = new JSONObject(configString);
            channel = json.optString(CHANNELKEY_KEY);
            // An empty or missing channelKey falls back to the value cached under the same key in
            // "APM_INFO", defaulting to "". If the config fails to parse, the exception skips this
            // fallback and the method returns "".
            if(TextUtils.isEmpty(channel)) {
                CacheDataBase cacheDataBase = new CacheDataBase(context, "APM_INFO");
                 channel = cacheDataBase.read(CHANNELKEY_KEY, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  channel;
    }

    /**
     * 获取应用key
     */
    public static String getAppKey(Context context) {
        String configString = getConfigString(context);
        String appkey = "";
        try {
            JSONObject json = new JSONObject(configString);
            appkey = json.optString(APP_KEY);
            // Same fallback as the channel key: the cached appKey is used only when the config
            // parses and the key is empty.
            if(TextUtils.isEmpty(appkey)) {
                CacheDataBase cacheDataBase = new CacheDataBase(context, "APM_INFO");
                appkey = cacheDataBase.read(APP_KEY, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appkey;
    }

}
