/*
 * Gathers device, hardware, app and configuration details on Android and hands each out as a
 * string through getters. Construction reads the package version, system services, a JSON device
 * snapshot from UMDevice, display metrics and the "UAPHomeConfigure" preferences. Unless the
 * bprotected flag is set there, it also builds an installed-app list through AppInfoProvider. Some
 * getters return values cached during construction, while others re-read devinfo,
 * TelephonyManager, ActivityManager, StatFs or RootManager on each call. Battery level arrives
 * asynchronously through a one-shot receiver that only the one-argument constructor registers.
 */
package com.galnovex.uap.apm.data;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机信息
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.DONUT)
public class PhoneInfo {
    /**
     * 用户帐号
     */
    private String usercode = "";

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    /**
     * 手机号
     */
    private String phonenumber = "";
    /**
     * 内存信息
     */
    private String memory = "";
    /**
     * 存储信息
     */
    private String storage = "";
    /**
     * 电池信息
     */
    private String batteryleft = "";
    /**
     * 设备名称
     */
    private String devicename = "";
    /**
     * 设备型号
     */
    private String model = "";
    /**
     * 操作系统样式
     */
    private String style = "";
    /**
     * 操作系统
     */
    private String os = "";
    /**
     * 系统版本
     */
    private String osversion = "";
    /**
     * 设备标识符
     */
    private String deviceid = "";
    /**
     * IMEI标识符
     */
    private String imei = "";
    /**
     * UUID
     */
    private String uuid = "";
    /**
     * WIFI的MAC地址
     */
    private String wifimac = "";
    /**
     * WIFI的IP地址
     */
    private String wifiip = "";
    /**
     * 处理器信息
     */
    private String cpu = "";
    /**
     * 屏幕尺寸
     */
    private String screensize = "";
    /**
     * 屏幕分辨率
     */
    private String screenresolution = "";
    /**
     * 像素密度
     */
    private String pixeldensity = "";
    /**
     * 电池电压
     */
    private String batteryvoltage = "";
    /**
     * 电池容量
     */
    private String batterycapacity = "";
    /**
     * WIFI支持协议
     */
    private String wifiprotocol = "";
    /**
     * 蓝牙支持协议
     */
    private String bluetoothprotocol = "Y";
    /**
     * 前置摄像头分辨率
     */
    private String frontcameraresolution = "";
    /**
     * 后置摄像头分辨率
     */
    private String rearcameraresolution = "";
    /**
     * 陀螺仪Y—存在，N—不存在
     */
    private String gyro = "";
    /**
     * 方向传感器Y—存在，N—不存在
     */
    private String orientationsensor = "";
    /**
     * 距离传感器Y—存在，N—不存在
     */
    private String distancesensors = "";
    /**
     * 光线传感器Y—存在，N—不存在
     */
    private String lightsensor = "";

    /**
     * 指南针Y—存在，N—不存在
     */
    private String compass = "";

    /**
     * 是否越狱Y已越狱，N未越狱
     */
    private String rooted = "";
    /**
     * 授权管理状态
     */
    private String managestatus = "";
    /**
     * 设备授权状态
     */
    private String devicestatus = "";
    /**
     * 移动平台客户端版本号
     */
    private String mdmversion = "";
    /**
     * Filled in init from the package's versionCode; stays empty if the package lookup throws.
     */
    private String mdmversioncode = "";
    /**
     * "Y" or "N" from init; setting it later neither reruns nor undoes the app scan.
     */
    private String bprotected = "";

    /**
     * Captured once at the end of init; getSsid only logs and returns this stored value.
     */
    private String ssid = "";

    private String trackflag = "";

    private String manufacturer;

    public String getTrackflag() {
        // Re-read from preferences on every call, defaulting to "0" when the key is unset.
        trackflag = shared.getString("trackflag", "0");
        return trackflag;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getSsid() {
        Log.v("ssid", ": " + ssid);
        return ssid;
    }

    /**
     * 密码
     */
    private String passwd = "";

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    /**
     * 企业ID
     */
    private String enterpriseID = "";

    public String getEnterpriseID() {
        return enterpriseID;
    }

    public void setEnterpriseID(String enterpriseID) {
        this.enterpriseID = enterpriseID;
    }

    public String getBprotected() {
        return bprotected;
    }

    public void setBprotected(String bprotected) {
        this.bprotected = bprotected;
    }

    /**
     * Starts as an empty object. If UMDevice.getDeviceInfo throws in init, it stays empty, and
     * every getter that reads a key from it logs the exception and returns its field's previous
     * value, initially "".
     */
    private JSONObject devinfo = new JSONObject();
    Context context;
    TelephonyManager telephonyManager = null;
    ActivityManager am = null;
    ActivityManager.MemoryInfo mi = null;
    String tmDevice;

    String tmSerial;
    String tmPhone;
    String androidId;

    private List<AppInfo> appInfos; // 保存扫描到的手机应用信息；
    private AppInfoProvider provider;  // 应用信息的提供者----工具类；
    /**
     * Created lazily by getAppName; stays null when the bprotected preference is true, because
     * init then skips the scan.
     */
    private List<JSONObject> listJsonObjects;

    public List<JSONObject> getListJsonObjects() {
        return listJsonObjects;
    }

    public void setListJsonObjects(List<JSONObject> listJsonObjects) {
        this.listJsonObjects = listJsonObjects;
    }

    /**
     * Opened in private mode by both constructors before init, which reads the bprotected flag
     * from it.
     */
    SharedPreferences shared;

    /**
     * ACTION_BATTERY_CHANGED is sticky, so the current level reaches onReceive soon after
     * registration; until then, or if registration throws (swallowed here), level is 0.
     */
    public PhoneInfo(Context ctx) {
        context = ctx;
        shared = ctx.getSharedPreferences("UAPHomeConfigure",
                ctx.MODE_PRIVATE);
        try {
            // batteryReceiver is already non-null here because field initializers run before the
            // constructor body.
            ctx.registerReceiver(this.batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
        }
        init(ctx);

    }

    /**
     * Same setup without the battery receiver, so instances built this way report "0%" from
     * getBatteryleft; info is not read.
     */
    public PhoneInfo(Context ctx, String info) {
        context = ctx;
        shared = ctx.getSharedPreferences("UAPHomeConfigure",
                ctx.MODE_PRIVATE);
        init(ctx);
    }

    @SuppressWarnings("deprecation")
    private void init(Context ctx) {
        android.content.pm.PackageManager packageManager = ctx
                .getPackageManager();

        try {
            android.content.pm.PackageInfo packInfo = packageManager
                    .getPackageInfo(ctx.getPackageName(), 0);
            // If the package lookup throws, both version fields stay "".
            mdmversion = packInfo.versionName;
            mdmversioncode = String.valueOf(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        telephonyManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Created once here and refilled by getMemory on each call.
        mi = new ActivityManager.MemoryInfo();
        try {
            devinfo = UMDevice.getDeviceInfo(ctx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pixeldensity = "" + context.getResources().getDisplayMetrics().density;
        screenresolution = ""
                + context.getResources().getDisplayMetrics().density;
        // Raw pixel width and height joined as text, for example "1080 x 1920".
        screensize = context.getResources().getDisplayMetrics().widthPixels
                + " x "
                + context.getResources().getDisplayMetrics().heightPixels;
        // Unless the "bprotected" preference is true, init records "N" and runs the full app scan;
        // otherwise it records "Y" and listJsonObjects stays null.
        if (shared != null) {
            if (!shared.getBoolean("bprotected", false)) {
                bprotected = "N";
                getAppName(context);
            } else {
                bprotected = "Y";
            }
        }
        // Read once, after the app scan, and cached for getSsid.
        ssid = UMDevice.getSsid(context);

    }

    /**
     * @return 用户帐号
     */
    public String getUsercode() {
        return usercode;
    }

    /**
     * @return 手机号
     */
    public String getPhonenumber() {

        // A null or empty number gives ""; a longer one is cut to its first 20 characters.
        // getLine1Number is queried up to three times here.
        return TextUtils.isEmpty(telephonyManager.getLine1Number()) ? ""
                : (telephonyManager.getLine1Number().length() > 20 ? telephonyManager
                        .getLine1Number().substring(0, 20) : telephonyManager
                        .getLine1Number());
    }

    /**
     * @return 内存信息
     */
    public String getMemory() {
        // Byte counts are divided as longs, so each MB figure is truncated before the float
        // conversion. For example, totalMem 4,000,000,000 gives 3814 and availMem 3,000,000,000
        // gives 2861, so use is 953 and usedPercent is about 24.99.
        am.getMemoryInfo(mi);
        float free = mi.availMem / 1024 / 1024;
        float all = mi.totalMem / 1024 / 1024;
        float use = all - free;
        float usedPercent = use * 100 / all;

        String totalText = "";
        // Pattern ".00" forces two fraction digits but no integer digit, so 0.5 prints as ".50".
        DecimalFormat decimal = new DecimalFormat(".00");
        // Totals of at least 1024 MB switch to gigabytes: 3814 / 1024 ≈ 3.72, so the example
        // returns "24.99% 953.00M已用  3.72G". The used part stays in MB.
        if ((all / 1024f) >= 1) {
            all = all / 1024f;
            totalText = decimal.format(all) + "G";
        } else {
            totalText = decimal.format(all) + "M";
        }
        return decimal.format(usedPercent) + "% " + decimal.format(use) + "M已用  "
                + totalText;
    }

    /**
     * @return 存储信息
     */
    public String getStorage() {
        // Both values are in MB from StatFs; a total of 0 is taken as no card and returns the
        // fixed message.
        float Total = TotalMemory();
        float bus = BusyMemory();
        if (Total == 0) {
            return "SD卡不存在";
        }
        DecimalFormat decimal = new DecimalFormat(".00");
        String totalText = "";
        if ((Total / 1024f) >= 1) {
            Total = Total / 1024f;
            totalText = decimal.format(Total) + "G";
        } else {
            totalText = decimal.format(Total) + "MB";
        }
        // The percentage re-reads StatFs through BusyMemory and TotalMemory instead of using
        // Total, which may already be scaled to GB above. Example: 7812.5 MB total and 3906.25 MB
        // used give "50.00% 3906.25M已用  7.63G".
        return decimal.format(BusyMemory() * 100f / TotalMemory()) + "% "
                + decimal.format(bus) + "M已用  " + totalText;
    }

    // 计算SD卡已使用的空间。
    public float BusyMemory() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        float blockSize = stat.getBlockSize();
        float availableBlocks = stat.getAvailableBlocks();

        // Used space is the total, fetched again, minus available blocks times block size in MB.
        // For example, 1,000,000 free blocks of 4096 bytes are 3906.25 MB.
        return TotalMemory()
                - ((availableBlocks * blockSize) / (1024.0f * 1024.0f));
    }

    // 得到SD卡的容量：
    public float TotalMemory() {

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        float blockSize = stat.getBlockSize();
        float totalBlocks = stat.getBlockCount();

        // Example: 2,000,000 blocks of 4096 bytes are 8,192,000,000 bytes, or 7812.5 MB.
        return (totalBlocks * blockSize) / (1024.0f * 1024.0f);
    }

    /**
     * One-shot receiver: the first delivery stores the level and unregisters, so later
     * getBatteryleft calls report that first reading, not the current charge.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(this);
            // A missing "level" extra stores 0.
            level = intent.getIntExtra("level", 0);
            Log.v("level", "level :" + level);
        }
    };
    int level;

    /**
     * @return 电池信息
     */
    public String getBatteryleft() {

        // Formats the level caught by the receiver, e.g. 87 becomes "87%"; before any delivery it
        // reports "0%".
        batteryleft = level + "%";
        return batteryleft;
    }

    /**
     * @return 设备名称
     */
    public String getDevicename() {

        try {
            // Same source as getManufacturer, also copied into devicename for toString.
            devicename = android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devicename;
    }

    /**
     * @return 设备型号
     */
    public String getModel() {

        try {
            // JSONObject.getString throws when "model" is absent, leaving model at its previous
            // value, initially "". The os, version_name, deviceid, wfaddress and cpu getters below
            // follow the same pattern.
            model = devinfo.getString("model");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * @return 操作系统样式
     */
    public String getStyle() {
        return "android";
    }

    /**
     * @return 操作系统
     */
    public String getOs() {
        try {
            os = devinfo.getString("os");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return os;
    }

    /**
     * @return 系统版本
     */
    public String getOsversion() {
        try {
            osversion = devinfo.getString("version_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return osversion;
    }

    /**
     * @return 设备标识符
     */
    public String getDeviceid() {
        try {
            deviceid = devinfo.getString("deviceid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceid;
    }

    /**
     * @return IMEI标识符
     */
    public String getImei() {
        // Queried from TelephonyManager on every call and stored in imei.
        imei = telephonyManager.getDeviceId();
        return imei;
    }

    /**
     * @return WIFI的MAC地址
     */
    public String getWifimac() {
        try {
            wifimac = devinfo.getString("wfaddress");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wifimac;
    }

    /**
     * @return WIFI的IP地址
     */
    public String getWifiip() {
        try {
            // Any exception from UMDevice.getWifiIP resets wifiip to "" instead of keeping an
            // older value.
            wifiip = UMDevice.getWifiIP(context);
        } catch (Exception e) {
            wifiip = "";
        }
        return wifiip;
    }

    /**
     * @return 处理器信息
     */
    public String getCpu() {
        try {
            cpu = devinfo.getString("cpu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cpu;
    }

    /**
     * @return UUID
     */
    public String getUuid() {
        try {
            deviceid = devinfo.getString("deviceid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceid;
    }

    /**
     * @return 屏幕尺寸
     */
    public String getScreensize() {
        return screensize;
    }

    /**
     * @return 屏幕分辨率
     */
    public String getScreenresolution() {
        return screenresolution;

    }

    /**
     * @return 像素密度
     */
    public String getPixeldensity() {

        return pixeldensity;
    }

    /**
     * @return 电池电压
     */
    public String getBatteryvoltage() {
        return batteryvoltage;
    }

    /**
     * @return 电池容量
     */
    public String getBatterycapacity() {
        return batterycapacity;
    }

    /**
     * @return WIFI支持协议
     */
    public String getWifiprotocol() {
        return wifiprotocol;
    }

    /**
     * @return 蓝牙支持协议
     */
    public String getBluetoothprotocol() {
        return bluetoothprotocol;
    }

    /**
     * @return 前置摄像头分辨率
     */
    public String getFrontcameraresolution() {
        return frontcameraresolution;
    }

    /**
     * @return 后置摄像头分辨率
     */
    public String getRearcameraresolution() {
        return rearcameraresolution;
    }

    /**
     * @return 陀螺仪Y—存在，N—不存在
     */
    public String getGyro() {
        return gyro;
    }

    /**
     * @return 方向传感器Y—存在，N—不存在
     */
    public String getOrientationsensor() {
        return orientationsensor;
    }

    /**
     * @return 距离传感器Y—存在，N—不存在
     */
    public String getDistancesensors() {
        return distancesensors;
    }

    /**
     * @return 光线传感器Y—存在，N—不存在
     */
    public String getLightsensor() {
        return lightsensor;
    }

    /**
     * @return 指南针Y—存在，N—不存在
     */
    public String getCompass() {

        return compass;
    }

    /**
     * @return 是否越狱Y已越狱，N未越狱
     */
    public String getRooted() {
        // Asks RootManager on each call and does not store the result, so the rooted field printed
        // by toString stays "".
        return RootManager.isRooted() ? "Y" : "N";
    }

    /**
     * Same check as getRooted, given as 1 or 0.
     */
    public int getIntegerRooted() {
        return RootManager.isRooted() ? 1 : 0;

    }

    /**
     * @return 授权管理状态
     */
    public String getManagestatus() {
        return managestatus;
    }

    /**
     * @return 设备授权状态
     */
    public String getDevicestatus() {
        return devicestatus;
    }

    /**
     * @return 移动平台客户端版本号
     */
    public String getMdmversioncode() {
        return mdmversioncode;
    }

    /**
     * @return 移动平台客户端版本号
     */
    public String getMdmversion() {
        return mdmversion;
    }

    public JSONObject getDevinfo() {
        return devinfo;
    }

    public TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }

    public ActivityManager getAm() {
        return am;
    }

    public ActivityManager.MemoryInfo getMi() {
        return mi;
    }

    public BroadcastReceiver getBatteryReceiver() {
        return batteryReceiver;
    }

    public int getLevel() {
        return level;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    /**
     * Creates the provider and the list on first use, then appends one JSON object per app from
     * getAllApps with keys packagename, name, version, app_size and author. The list is not
     * cleared, so entries accumulate across calls, including the one init makes. An app whose put
     * throws is left out but still logged.
     */
    public List<JSONObject> getAppName(Context context) {
        if (null == provider) {
			provider = new AppInfoProvider(context);
		}
        if (listJsonObjects == null) {
			listJsonObjects = new ArrayList<JSONObject>();
		}
        JSONObject jsonObject = null;
        appInfos = provider.getAllApps();

        for (int i = 0; i < appInfos.size(); i++) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("packagename", appInfos.get(i).getPackname());
                jsonObject.put("name", appInfos.get(i).getAppname());
                jsonObject.put("version", appInfos.get(i).getVersion());
                jsonObject.put("app_size", appInfos.get(i).getApp_size());
                jsonObject.put("author", appInfos.get(i).getAuthor());
                listJsonObjects.add(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("yyy", "appInfos :" + appInfos.get(i).getPackname());
        }
        return listJsonObjects;
    }

    @Override
    public String toString() {
        // Prints stored fields, not fresh readings. Values such as model, os, imei or batteryleft
        // appear only after their getters have run, and getRooted and getPhonenumber never update
        // their fields.
        return "PhoneInfo [usercode=" + usercode + ", phonenumber="
                + phonenumber + ", memory=" + memory + ", storage=" + storage
                + ", batteryleft=" + batteryleft + ", devicename=" + devicename
                + ", model=" + model + ", style=" + style + ", os=" + os
                + ", osversion=" + osversion + ", deviceid=" + deviceid
                + ", imei=" + imei + ", uuid=" + uuid + ", wifimac=" + wifimac
                + ", wifiip=" + wifiip + ", cpu=" + cpu + ", screensize="
                + screensize + ", screenresolution=" + screenresolution
                + ", pixeldensity=" + pixeldensity + ", batteryvoltage="
                + batteryvoltage + ", batterycapacity=" + batterycapacity
                + ", wifiprotocol=" + wifiprotocol + ", bluetoothprotocol="
                + bluetoothprotocol + ", frontcameraresolution="
                + frontcameraresolution + ", rearcameraresolution="
                + rearcameraresolution + ", gyro=" + gyro
                + ", orientationsensor=" + orientationsensor
                + ", distancesensors=" + distancesensors + ", lightsensor="
                + lightsensor + ", compass=" + compass + ", rooted=" + rooted
                + ", managestatus=" + managestatus + ", devicestatus="
                + devicestatus + ", mdmversion=" + mdmversion + ", devinfo="
                + devinfo + ", context=" + context + ", telephonyManager="
                + telephonyManager + ", am=" + am + ", mi=" + mi
                + ", tmDevice=" + tmDevice + ", tmSerial=" + tmSerial
                + ", tmPhone=" + tmPhone + ", androidId=" + androidId
                + ", batteryReceiver=" + batteryReceiver + ", level=" + level
                + "]";
    }

    private String userType;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String type) {
        userType = type;
    }

    /**
     * Read fresh from PackageManager for the same package init used, so it matches mdmversioncode;
     * it is "" if the lookup throws.
     */
    public String getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // Appending "" turns a null versionName into the text "null".
            versionName = packageInfo.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Label of this app itself, unlike getAppName above, which lists every installed app.
     */
    public String getAppname(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(packageManager)
                .toString();
    }

}
