/*
 * Collects device and network facts into JSON and converts size strings into integer pixel counts.
 * getDeviceInfo and getDevicesId first ask an Activity for the phone-state permission. They read
 * the telephony id only if that permission is already granted, and on newer platforms they prefix
 * it with the hardware serial. getSize and its helpers read the static width, height, density and
 * scaledDensity that setDefault, setDensity and setScaledDensity fill from an Activity. Until
 * those setters run, the conversions return the parsed number unchanged.
 */
package com.galnovex.uap.apm.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UMDevice {

    /**
     * Request code sent with the permission request, so the Activity's permission-result callback
     * can tell this request apart from others.
     */
    public static final int REQUEST_PERMISSION_READ_PHONE_STATE = 0x65;

    /**
     * Built once when the class loads; currentThreadTimeMillis counts the loading thread's running
     * time, not wall-clock time.
     */
    private static File photoName=new File(Environment.getExternalStorageDirectory(),"IMG_" + SystemClock.currentThreadTimeMillis() + ".jpg");

    /**
     * 获取当前 wifi 的网络地址
     * @param context
     * @return
     */
    public static String getWifiIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    /**
     * 获取设别信息内容
     * @param ctx
     * @return
     * @throws JSONException
     */
    @SuppressLint("NewApi")
    public static JSONObject getDeviceInfo(Context ctx) throws JSONException {
        // The request only shows a prompt and returns at once, so on a first call the check below
        // still fails and deviceid stays null.
        if(ctx instanceof  Activity){
            getPhoneStatePermission((Activity) ctx);
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = null;
        // Before API 23 the permission is granted at install time, so no runtime check is needed
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceid = tm.getDeviceId();
        }
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String wfaddress = info.getMacAddress();

        JSONObject devinfo = new JSONObject();
        // Concatenating a null deviceid produces the text null, so without the permission this
        // value is the serial followed by null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            devinfo.put("deviceid",Build.SERIAL + deviceid);
        } else {
            devinfo.put("deviceid", deviceid );
        }
        devinfo.put("wfaddress", wfaddress);
        devinfo.put("ssid", getSsid(ctx));
        // imei holds the telephony id alone, while deviceid above may carry the serial prefix.
        devinfo.put("imei", deviceid);
        devinfo.put("model", Build.MODEL);
        devinfo.put("os", "android");
        devinfo.put("version", Build.VERSION.RELEASE);
        devinfo.put("version_name", Build.VERSION.RELEASE);
        devinfo.put("kversion", "3.4.5");
        devinfo.put("cpu", Build.CPU_ABI);
        devinfo.put("manufacturer", Build.MANUFACTURER);
        devinfo.put("bootloader", Build.BOOTLOADER);

        //获取分辨率
        DisplayMetrics metric = new DisplayMetrics();
        // Screen metrics need an Activity's window, so a plain Context produces JSON with no
        // screen key.
        if (ctx instanceof Activity) {
            Activity ac = (Activity)ctx;
            // getRealMetrics (API 17+) reports the full display including system bars; older
            // versions fall back to the usable area from getMetrics.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                ac.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
            }else{
                ac.getWindowManager().getDefaultDisplay().getMetrics(metric);
            }
            float density = metric.scaledDensity;
            JSONObject scr = new JSONObject();
            scr.put("width", metric.widthPixels);
            scr.put("height", metric.heightPixels);
            // The density key carries scaledDensity, which also includes the user's font scale.
            scr.put("density", density);
            devinfo.put("screen", scr);
        }
        return devinfo;
    }


    /**
     * 获取当前 wifi 名称
     * @param ctx
     * @return
     */
    public static String getSsid(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String ssid = info.getSSID();
        // getSSID wraps UTF-8 names in double quotes; one surrounding pair is removed, so a quoted
        // "office" becomes office, and a name without both quotes passes through unchanged.
        if (ssid.endsWith("\"") && ssid.startsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 返回deviceid
     * @param ctx
     * @return
     */
    public static String getDevicesId(Context ctx) {
        // Uses the same permission flow and serial prefix as getDeviceInfo, but returns only the
        // id string.
        if(ctx instanceof  Activity){
            getPhoneStatePermission((Activity) ctx);
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String  deviceid = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceid = tm.getDeviceId();
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            return Build.SERIAL + deviceid;
        } else {
            return deviceid;
        }
    }

    /**
     * 计算尺寸，主要解决不同机型显示的差异
     * @param value 带dp或px数据
     * @return 系统识别的尺寸信息
     */

    public static int getSize(String value) {
        return getSize(value, 0);
    }

    /**
     * Chooses the conversion by suffix. direction 1 scales bare numbers by height, and any other
     * value scales them by width. Null or empty input gives 0.
     */
    public static int getSize(String value , int direction ) {
        if ( value == null || value.equalsIgnoreCase("") ) {
            return 0;
        }

        float r = 0;
        try {
            // xdp must be tested before dp, because every xdp value also ends with dp.
            if( value.endsWith("xdp") ) { // 320px 以下标准分辨率机型
                r = Float.parseFloat(value.replace("xdp", ""));
                r = getPx2xdp(r);
            } else if ( value.endsWith("dp")) {
                r = Float.parseFloat(value.replace("dp", ""));
                r = getPx2dp(r);
            }else if( value.endsWith("px") ) { // 绝对尺寸
                r = Float.parseFloat(value.replace("px", ""));
            } else if(value.endsWith("sp")) {
                r = Float.parseFloat(value.replace("sp",""));
                r = getPx2sp(r);
            } else {
                // Until setDefault runs, width is -1 and a bare number is used as is. Otherwise
                // the number is scaled from a 320-wide or 460-high layout. For example, with width
                // 720 and direction 0, 160 becomes 160*720/320 = 360, and getPx2dp at density 2
                // turns that into 720.5.
                if( width < 0 ) {
                    r = Float.parseFloat(value);
                } else {
                    if ( direction == 1 ) { // 计算高度
                        r = Float.parseFloat(value) * height /  460;
                    } else {
                        r = Float.parseFloat(value) * width /  320;
                    }
                }
                r = getPx2dp(r);
            }

        } catch (Exception e) {
            // Any parse failure is rethrown as an Error, not an Exception, so callers that catch
            // Exception will not stop it.
            throw new Error("无效的尺寸数字 - " + value);
        }

        // The cast truncates toward zero; with the 0.5 added by the helpers, this rounds positive
        // dp, sp and bare results to the nearest integer.
        return (int) r;
    }

    /**
     * -1 marks width and height as unset until setDefault runs; density and scaledDensity start at
     * 0, which the conversion helpers also treat as unset.
     */
    private static float width = -1;
    private static float height = -1;
    private static float density;
    private static float scaledDensity;
    public static void setDefault(Activity at) {
        // Only the first call takes effect, so later calls keep the first width and height even if
        // the display has rotated.
        if ( width < 0 ) {
            width = at.getWindowManager().getDefaultDisplay().getWidth();
            height = at.getWindowManager().getDefaultDisplay().getHeight();
        }
    }
    /**
     * 将px算成dp,int
     * @param value
     * @return
     */
    public static int getPx2dpInt(int value) {
        return (int) getPx2dp(value);
    }

    /**
     * 将px正在换算成 px绝对值
     * @param value  float类型的px值
     * @return
     */
    public static float getPx2dp(float value) {
        if ( getDensity() <= 0 ) {
            return value;
        }
        // Multiplies by density and adds 0.5 so that a later int cast rounds: 11 at density 1.5
        // gives 17.0, which casts to 17.
        return value * getDensity() + 0.5f;
    }

    private static float getDensity() {
        return density;
    }

    /**
     * （用于适配不同手机的屏幕密度）
     */
    public static void setDensity(Activity ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    private static float getPx2sp( float value) {
        if ( getScaledDensity() <= 0 ) {
            return value;
        }
        // Scales by density, divides by scaledDensity and adds 0.5: with both at 2, 14 gives 28.5
        // / 2 + 0.5 = 14.75, which getSize casts to 14.
        return getPx2dp(value) / getScaledDensity()  + 0.5f;
    }

    private static void getPhoneStatePermission(Activity context){
        // Below API 23 permissions come with installation, so nothing is requested.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            // When the permission is not yet granted, a system prompt is shown and the outcome
            // arrives later through the Activity with REQUEST_PERMISSION_READ_PHONE_STATE; this
            // method does not wait for it.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                //具有权限

            } else {
                //不具有获取权限

                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.READ_PHONE_STATE},REQUEST_PERMISSION_READ_PHONE_STATE);
            }
        }
    }

    public static float getScaledDensity() {
        return scaledDensity;
    }

    public static void setScaledDensity( Activity ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        scaledDensity = metrics.scaledDensity;
    }

    private static float getPx2xdp( float value) {
        // The 0.5 is added to the full reference width 320*density, and only then is the value's
        // share of 320 taken.
        if ( getDensity() <= 0 ) {
            return value;
        }
        // For example, 160 at density 2 gives 160 / 320 * 640.5 = 320.25.
        return value /  320f * ( 320f * getDensity() + 0.5f ) ;
    }

}
