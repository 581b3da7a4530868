/*
 * Records app performance data into a local database through ApmDBUtils: app launch and exit, page
 * open, render and close times, network request start and end, crashes and user actions. init
 * starts the settings fetch in ColectApmInfo and installs the crash handler. It then optionally
 * starts a location request whose fix is kept in latitude and longitude, registers activity
 * callbacks that call endApp, and runs startApp on a new thread. Each recording method first
 * checks ResourceUtils.isColect. Launch rows are found again by launch_date, page rows by the
 * object's hashCode and request rows by URL.
 */
package com.galnovex.uap.apm.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.galnovex.uap.apm.data.APMDeviceInfo;
import com.galnovex.uap.apm.data.ApmCrashHandler;
import com.galnovex.uap.apm.data.ConfigInstance;
import com.galnovex.uap.apm.data.NetInfo;
import com.galnovex.uap.apm.database.ApmDBUtils;
import com.galnovex.uap.apm.database.apmtables.ApmActionInfo;
import com.galnovex.uap.apm.database.apmtables.ApmAppInfo;
import com.galnovex.uap.apm.database.apmtables.ApmCrashInfo;
import com.galnovex.uap.apm.database.apmtables.ApmNetInfo;
import com.galnovex.uap.apm.database.apmtables.ApmViewInfo;
import com.galnovex.uap.apm.location.APMLocationCallBack;
import com.galnovex.uap.apm.location.APMLocationListener;
import com.galnovex.uap.apm.location.APMLocationServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class ApmService {

    private Context mContext;
    /**
     * Network packet count taken in startApp; endApp subtracts it from the current count to get
     * the traffic for the launch.
     */
    private long traffic;
    private long startPageTime;
    /**
     * Updated by the location callback set up in init and written into the launch row by endApp.
     * They stay 0 until a fix arrives.
     */
    private double latitude;
    private double longitude;

    /**
     * Tracks created activities so onActivityDestroyed can tell when none remain; created by init.
     */
    private List<Activity> activityList;

    private ApmService(Context context) {
        mContext = context;
    }

    /**
     * Each call builds a new instance, so fields such as traffic and latitude are not shared
     * between callers.
     */
    public static ApmService getInstance(Context context) {
        return new ApmService(context);
    }

    public void init(Application application) {
        activityList = new ArrayList<>();

        // getApmSetting posts to the settings service and handles the reply in a callback, so
        // upload decisions are made there, not here.
        ColectApmInfo colectApmInfo = new ColectApmInfo();
        colectApmInfo.getApmSetting(application);
        ApmCrashHandler.getInstance().init(application);

        //开启定位
        if (ResourceUtils.isClectLocat(mContext)) {
            // Providers are tried in the order network, GPS, passive, with a 1-second interval
            // (1000 ms after locate). The passive choice is registered as the network provider by
            // APMLocationServiceManager.location. Each listener carries a callback, so it asks to
            // be removed after storing a fix in latitude and longitude.
            LocationManager _locationManager = (LocationManager ) mContext.getSystemService(mContext.LOCATION_SERVICE);
            List<String> _providers = _locationManager.getAllProviders();
            if (_providers.contains(LocationManager.NETWORK_PROVIDER)) {
                APMLocationServiceManager.getLocation(mContext, LocationManager.NETWORK_PROVIDER,1, new APMLocationListener(mContext, 1, new APMLocationCallBack() {
                   @Override
                   public void success(Location mlocation) {
                       latitude = mlocation.getLatitude();
                       longitude = mlocation.getLongitude();
                       Log.d("yyapm", "net_latitude = " + latitude + "  ; longitude = " + longitude);
                   }
               }));
            } else if (_providers.contains(LocationManager.GPS_PROVIDER)) {
                APMLocationServiceManager.getLocation(mContext, LocationManager.GPS_PROVIDER,1, new APMLocationListener(mContext, 1, new APMLocationCallBack() {
                   @Override
                   public void success(Location mlocation) {
                       latitude = mlocation.getLatitude();
                       longitude = mlocation.getLongitude();
                       Log.d("yyapm", "gps_latitude = " + latitude + "  ; longitude = " + longitude);
                   }
               }));
            } else if (_providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                APMLocationServiceManager.getLocation(mContext, LocationManager.PASSIVE_PROVIDER,1, new APMLocationListener(mContext, 1, new APMLocationCallBack() {
                   @Override
                   public void success(Location mlocation) {
                       latitude = mlocation.getLatitude();
                       longitude = mlocation.getLongitude();
                       Log.d("yyapm", "pas_latitude = " + latitude + "  ; longitude = " + longitude);
                   }
               }));
            }
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("yyapm", "activity created = " + activity.getClass().getSimpleName());
                if (activityList != null) {
                    activityList.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("yyapm", "activity Started = " + activity.getClass().getSimpleName());

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // endApp runs on every activity stop, so the launch row's terminate date, traffic
                // and coordinates are rewritten each time and the last stop wins.
                endApp();
                Log.d("yyapm", "activity Stopped = " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activityList != null) {
                    // endApp runs here only when the list is already empty at destroy time. With
                    // one tracked activity, destroying it just removes it from the list.
                    if (activityList.size() > 0) {
                        activityList.remove(activity);
                    } else {
                        endApp();
                    }

                }
                Log.d("yyapm", "activity Destroyed = " + activity.getClass().getSimpleName());
            }
        });
        // startApp does its database insert and table query on a separate thread rather than on
        // the thread that called init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startApp();
            }
        }).start();
    }




    public void startApp() {
        if (ResourceUtils.isColect(mContext)) {
            long startAppTime = System.currentTimeMillis();
            // Kept in the ConfigInstance singleton because endApp finds the launch row by this
            // launch_date value, and ApmService instances do not share fields.
            ConfigInstance.getInstance().startAppTime = startAppTime;
            traffic = ResourceUtils.getTotalNetPackets(mContext);
            ApmAppInfo info = new ApmAppInfo();
            info.setAppname(APMDeviceInfo.getAppname(mContext));
            info.setLaunch_date(startAppTime);
            info.setApp_version(APMDeviceInfo.getVersionName(mContext));
            info.setSystem_version(APMDeviceInfo.getOsversion());

            ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).insert(info);
            List<ApmAppInfo> infoList = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).findAll(ApmAppInfo.class);
            // Every table written by this class follows the same size rule: after an insert, once
            // findAll returns at least MAX_NUM rows, deleteLimt trims the table with MAX_NUM and
            // LIMT_NUM.
            if (infoList != null && infoList.size() >= ApmDBUtils.MAX_NUM) {
                ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).deleteLimt(ApmAppInfo.class, ApmDBUtils.MAX_NUM, ApmDBUtils.LIMT_NUM);
            }
        }
    }

    private void endApp() {
        if (ResourceUtils.isColect(mContext)) {
            long startAppTime = ConfigInstance.getInstance().startAppTime;
            ApmDBUtils dbUtils = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
            long endTraffic = ResourceUtils.getTotalNetPackets(mContext);
            // Traffic for this launch is the difference of the two packet counts, e.g. a baseline
            // of 1000 and a current count of 5096 passes 4096 to FormatSizeKB.
            String onceTraffic = DataUtils.FormatSizeKB(endTraffic - traffic);
            // Matches the launch row by its launch_date string and overwrites the end-of-session
            // columns; the time values are stored as strings.
            dbUtils.update(ApmAppInfo.class, "launch_date", startAppTime + "", new KeyValue("network_traffic", onceTraffic), new KeyValue("terminate_date", System.currentTimeMillis() + ""), new KeyValue("latitude", latitude), new KeyValue("longitude", longitude));
        }
    }

    /**
     * @param winID 开始界面
     */
    public void startPage(String winID, Object mobject) {
        if (ResourceUtils.isColect(mContext)) {
            startPageTime = System.currentTimeMillis();
            ApmViewInfo info = new ApmViewInfo();
            info.setWindowid(winID);
            info.setClassname(mobject.getClass().getSimpleName());
            info.setOpen_date(startPageTime);
            info.setHashcode(mobject.hashCode());
            info.setApp_version(APMDeviceInfo.getVersionName(mContext));
            info.setSystem_version(APMDeviceInfo.getOsversion());
            ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).insert(info);
            List<ApmViewInfo> infoList = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).findAll(ApmViewInfo.class);
            if (infoList != null && infoList.size() >= ApmDBUtils.MAX_NUM) {
                ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).deleteLimt(ApmViewInfo.class, ApmDBUtils.MAX_NUM, ApmDBUtils.LIMT_NUM);
            }
        }
    }

    public void renderedPage(Object mobject) {
        if (ResourceUtils.isColect(mContext)) {
            ApmDBUtils dbUtils = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
            ApmViewInfo info = dbUtils.findByKey(ApmViewInfo.class, "hashcode", mobject.hashCode() + "");
            // Only a row whose rendered_date is still 0 is updated, so repeat calls keep the first
            // render time. An object with no row is ignored.
            if (info != null && info.getRendered_date() == 0) {
                dbUtils.update(ApmViewInfo.class, "hashcode", mobject.hashCode() + "", "rendered_date", System.currentTimeMillis() + "");
                startPageTime = 0;
            }
        }
    }

    public void endPage(Object mobject) {
        if (ResourceUtils.isColect(mContext)) {
            ApmDBUtils dbUtils = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
            // There is no existence check: close_date is overwritten on every call for rows with
            // this hashCode.
            dbUtils.update(ApmViewInfo.class, "hashcode", mobject.hashCode() + "", "close_date", System.currentTimeMillis() + "");
        }
    }

    /**
     * @param Url 请求连接
     */
    public void startConnect(String Url) {
        if (ResourceUtils.isColect(mContext)) {
            ApmNetInfo apmNetInfo = new ApmNetInfo();
            apmNetInfo.setUrl(Url);
            apmNetInfo.setRequest_date(System.currentTimeMillis());
            apmNetInfo.setApp_version(APMDeviceInfo.getVersionName(mContext));
            apmNetInfo.setNetwork_status(APMDeviceInfo.getNetType(mContext));
            apmNetInfo.setNetwork_operator(APMDeviceInfo.getOperator(mContext));

            ApmDBUtils dbUtils = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
            dbUtils.insert(apmNetInfo);
            List<ApmNetInfo> infoList = dbUtils.findAll(ApmNetInfo.class);
            if (infoList != null && infoList.size() >= ApmDBUtils.MAX_NUM) {
                dbUtils.deleteLimt(ApmNetInfo.class, ApmDBUtils.MAX_NUM, ApmDBUtils.LIMT_NUM);
            }


        }
    }

    /**
     * @param netInfo 请求结果信息
     */
    public void endConnect(NetInfo netInfo) {
        if (ResourceUtils.isColect(mContext)) {
            ApmDBUtils dbUtils = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
            // Looks up a start row for the URL with findLastNet. With no start row, the response
            // is dropped.
            ApmNetInfo startInfo = dbUtils.findLastNet(netInfo.getUrl());
            if (startInfo != null) {
                ApmNetInfo apmNetInfo = new ApmNetInfo();
                apmNetInfo.setUrl(startInfo.getUrl());
                apmNetInfo.setNetwork_operator(startInfo.getNetwork_operator());
                apmNetInfo.setNetwork_status(startInfo.getNetwork_status());
                apmNetInfo.setRequest_date(startInfo.getRequest_date());
                apmNetInfo.setApp_version(startInfo.getApp_version());
                apmNetInfo.setResponse_date(System.currentTimeMillis());
                apmNetInfo.setError_code(netInfo.getCode());
                apmNetInfo.setError_msg(netInfo.getMsg());
                apmNetInfo.setResponse_size(DataUtils.FormatSizeKB(netInfo.getSize()));
                // The start row is replaced rather than updated in place. The new row copies its
                // request fields and adds the response time, code, message and size in KB.
                dbUtils.deleteOne(startInfo);
                dbUtils.insert(apmNetInfo);
            }


        }
    }

    /**
     * 搜集错误日志
     *
     * @param apmCrashInfo 错误信息
     */
    public void colectCrashInfo(ApmCrashInfo apmCrashInfo) {
        if (ResourceUtils.isColect(mContext)) {
            ApmDBUtils dbUtils = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
            // Fills version, time, OS, root flag and network type into the caller's object before
            // storing it, so the passed object is changed.
            apmCrashInfo.setApp_version(APMDeviceInfo.getVersionName(mContext));
            apmCrashInfo.setCrashTime(System.currentTimeMillis());
            apmCrashInfo.setSystem_version(APMDeviceInfo.getOsversion());
            apmCrashInfo.setIsRoot(APMDeviceInfo.getIntegerRooted());
            apmCrashInfo.setNetwork_status(APMDeviceInfo.getNetType(mContext));

            dbUtils.insert(apmCrashInfo);

            List<ApmCrashInfo> infoList = dbUtils.findAll(ApmCrashInfo.class);
            if (infoList != null && infoList.size() >= ApmDBUtils.MAX_NUM) {
                dbUtils.deleteLimt(ApmCrashInfo.class, ApmDBUtils.MAX_NUM, ApmDBUtils.LIMT_NUM);
            }

        }
    }

    /**
     * 搜集用户操作行为日志
     *
     * @param actionid         操作事件id
     * @param action_parameter 操作行为参数
     */
    public void colectActionInfo(int actionid, String action_parameter) {
        if (ResourceUtils.isColect(mContext)) {
            ApmDBUtils dbUtils = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
            ApmActionInfo apmActionInfo = new ApmActionInfo();
            apmActionInfo.setActionid(actionid);
            apmActionInfo.setAction_date(System.currentTimeMillis());
            apmActionInfo.setAction_parameters(action_parameter);
            dbUtils.insert(apmActionInfo);
            List<ApmActionInfo> infoList = dbUtils.findAll(ApmActionInfo.class);
            if (infoList != null && infoList.size() >= ApmDBUtils.MAX_NUM) {
                dbUtils.deleteLimt(ApmActionInfo.class, ApmDBUtils.MAX_NUM, ApmDBUtils.LIMT_NUM);
            }
        }
    }

    /**
     * @param appKey     应用appkey
     * @param channelKey 应用渠道
     * @param mcontext   上下文对象
     */
    public static void setKeyChannel(Context mcontext, String appKey, String channelKey) {
        // Stores the keys under the cache name APM_INFO; this method is static and needs no
        // instance.
        CacheDataBase cd = new CacheDataBase(mcontext, "APM_INFO");
        cd.keep("appKey", appKey);
        cd.keep("channelKey", channelKey);
    }
}
