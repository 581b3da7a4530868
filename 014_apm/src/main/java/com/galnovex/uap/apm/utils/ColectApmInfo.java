/*
 * Fetches upload settings from the server and uploads the collected database file. getApmSetting
 * reads the local config, posts type, appKey and channelKey to the settings URL, and in its
 * callback stores the upload switch and frequency in the APM_INFO shared preferences. Depending on
 * the reply, it uploads at once, uploads only after uploadFrequency seconds have passed since the
 * stored upload time, or does nothing. uploadAPMInfo checkpoints the database and sends it with
 * device fields. On success it drops the database and writes a new launch row.
 */
package com.galnovex.uap.apm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.apm.data.APMDeviceInfo;
import com.galnovex.uap.apm.data.UrlConfiguration;
import com.galnovex.uap.apm.data.xhttp.ApmUDACallback;
import com.galnovex.uap.apm.data.xhttp.ApmUniversalHttpDataAccessor;
import com.galnovex.uap.apm.database.ApmDBUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器获取配置信息
 */

public class ColectApmInfo {
    //返回的APM信息的key值
    public static final String APMINFO_ISUPLOAD_INFO = "isUploadAPMInfo";
    public static final String APMINFO_UPLOAD_FREQUENCY = "uploadFrequency";

    //存储的APM信息的key值
    public static final String APMINFO_UPLOAD_DB_TIME = "apmUploadDBtime";

    //是否主动上报
    public static final String APMINFO_ISINITIATIVE_UPLOAD = "isInitiativeUpload";

    /**
     * Set by getApmSetting and read by uploadAPMInfo, so an upload sends null keys if
     * getApmSetting never set them on this instance.
     */
    private String appKey, channelKey;

    public void getApmSetting(final Context mcontext) {

        String appString = ResourceUtils.getConfigString(mcontext);
        Log.d("yyapm", "config = " + appString);
        try {
            // A config that is not a JSON object, or lacks openMDoctor, throws JSONException and
            // ends the method with nothing sent.
            JSONObject appjson = new JSONObject(appString);
            appKey = ResourceUtils.getAppKey(mcontext);
            String openAppAnalyze = appjson.getString("openMDoctor");
            channelKey = ResourceUtils.getChannelkeyKey(mcontext);
            // The request is sent only with a non-empty app key, a non-empty openMDoctor value and
            // collection enabled.
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(openAppAnalyze) || !ResourceUtils.isColect(mcontext)) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String url = UrlConfiguration.getApmSettingUrl(mcontext);
        ApmUniversalHttpDataAccessor apmUDA = (ApmUniversalHttpDataAccessor) ApmUniversalHttpDataAccessor.getInstance(mcontext, url);
        JSONObject rj = new JSONObject();
        HashMap<String, String> map = new HashMap<>();
        try {
            rj.put("type", "android");
            rj.put("appKey", appKey);
            rj.put("channelKey", channelKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server receives one form field, data, holding the JSON text with type, appKey and
        // channelKey.
        map.put("data", rj.toString());
        apmUDA.post(map, new ApmUDACallback() {

            @Override
            public void onResult(JSONObject jsonObject) {
                Log.d("yyapm", String.valueOf(jsonObject));
                if (jsonObject != null) {
                    // Settings are applied only when status is "1" and the nested data string
                    // parses to JSON whose flag is "1". Other replies are ignored.
                    if (jsonObject.optString("status").equals("1")) {
                        JSONObject dataJson = null;
                        try {
                            dataJson = new JSONObject(jsonObject.optString("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (dataJson != null) {
                            if (dataJson.optString("flag").equals("1")) {
                                String isUploadAPMInfo = dataJson.optString(APMINFO_ISUPLOAD_INFO);//获取是否上报信息
                                String uploadFrequency = dataJson.optString(APMINFO_UPLOAD_FREQUENCY);//获取上报时间
                                String isInitiativeUpload = dataJson.optString(APMINFO_ISINITIATIVE_UPLOAD);//是否主动上报
                                SharedPreferences sp = mcontext.getSharedPreferences("APM_INFO", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                // Any value other than true commits an empty edit and returns, so
                                // the stored settings and the last upload time stay as they were.
                                if (!isUploadAPMInfo.equals("true")) {//不上报信息直接返回
                                    edit.commit();
                                    return;
                                }
                                edit.putString(ColectApmInfo.APMINFO_ISUPLOAD_INFO, isUploadAPMInfo);
                                edit.putString(ColectApmInfo.APMINFO_UPLOAD_FREQUENCY, uploadFrequency);
                                //判断当前的网络状态，如果是只上报WIFI状态下的，当前非WIFI状态，直接返回，并保存当前状态
                                if (ResourceUtils.isWifiUpload(mcontext) && !APMDeviceInfo.getNetType(mcontext).equals("WIFI")) {
                                    edit.commit();
                                    return;
                                }
                                if (isInitiativeUpload.equals("true")) {//判断是否主动上报，如果是，直接调用上报方法
                                    // The upload runs on its own thread; the preference edit is
                                    // committed on the callback thread without waiting for it.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadAPMInfo(mcontext);
                                        }
                                    }).start();
                                    // The time is stamped when the upload thread starts, not when
                                    // it succeeds, so a failed upload still resets the interval.
                                    edit.putString(ColectApmInfo.APMINFO_UPLOAD_DB_TIME, System.currentTimeMillis() + "");
                                } else {
                                    // With no stored upload time, this branch neither uploads nor
                                    // stores one.
                                    if (!TextUtils.isEmpty(sp.getString(ColectApmInfo.APMINFO_UPLOAD_DB_TIME, ""))) {
                                        long setTime = Long.parseLong(sp.getString(ColectApmInfo.APMINFO_UPLOAD_DB_TIME, ""));
                                        long currentTime = System.currentTimeMillis();
                                        // uploadFrequency is in seconds, e.g. "3600" gives
                                        // 3,600,000 ms, and an upload starts once more than that
                                        // has passed since the stored time. An empty or
                                        // non-numeric value throws NumberFormatException here.
                                        long uploadT = Long.parseLong(uploadFrequency) * 1000;
                                        //判断是否与之前设置的时间间隔，如果大于上报时间间隔，并更新时间
                                        if (currentTime - setTime > uploadT) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    uploadAPMInfo(mcontext);
                                                }
                                            }).start();
                                            edit.putString(ColectApmInfo.APMINFO_UPLOAD_DB_TIME, System.currentTimeMillis() + "");
                                        }
                                    }
                                }
                                edit.commit();
                            }

                        }


                    }

                }
            }

            @Override
            public void onError(String msg) {
                Log.d("yyapm", msg);
            }
        });

    }


    public void uploadAPMInfo(final Context mcontext) {
        String url = UrlConfiguration.getUploadApmInfoUrl(mcontext);
        ApmUniversalHttpDataAccessor apmUDA = (ApmUniversalHttpDataAccessor) ApmUniversalHttpDataAccessor.getInstance(mcontext, url);
        JSONObject rj = new JSONObject();
        HashMap<String, Object> map = new HashMap<>();
        try {
            rj.put("type", "android");
            rj.put("deviceId", APMDeviceInfo.getDeviceid(mcontext));
            rj.put("platform", APMDeviceInfo.getModel());
            rj.put("appKey", appKey);
            rj.put("channelKey", channelKey);
            rj.put("resolution", APMDeviceInfo.getScreenresolution(mcontext));
            rj.put("mobilebrand", APMDeviceInfo.getManufacturer());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data", rj.toString());

        // ApmDBUtils opens the database in WAL mode: recent rows are only in the -wal file until a checkpoint
        ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).checkpoint();
        // The database file is passed as a File under the key sqliteDB, next to the JSON data
        // field.
        map.put("sqliteDB", mcontext.getDatabasePath(ApmDBUtils.DB_NAME));
        mcontext.getDatabasePath(ApmDBUtils.DB_NAME);
        apmUDA.upload(map, new ApmUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                Log.d("yyapm", String.valueOf(jsonObject));
                if (jsonObject != null) {
                    JSONObject dataJson = null;
                    try {
                        dataJson = new JSONObject(jsonObject.optString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (dataJson != null) {
                        // Only a data.result of success clears local data. The database is
                        // dropped, then startApp on a new ApmService writes a fresh launch row and
                        // launch time, so later endApp updates still find a row.
                        if (dataJson.optString("result").equals("success")) {
                            Log.d("yyapm", "上传成功成功！");
                            ApmDBUtils dbUtils = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
                            dbUtils.dropDB();
                            ApmService.getInstance(mcontext).startApp();
                        } else {
                            Log.d("yyapm", "上传失败失败！");
                        }
                    }

                }
            }

            @Override
            public void onError(String msg) {
                Log.d("yyapm", msg);
            }
        });
    }


}
