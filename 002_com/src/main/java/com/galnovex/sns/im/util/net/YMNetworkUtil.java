package com.galnovex.sns.im.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态: whether a network is connected and of which kind.
 */
public class YMNetworkUtil {

    public enum NetType {
        WIFI, CMNET, CMWAP, MOBILE, NONE
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static NetType getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extra = info.getExtraInfo();
            if (extra != null) {
                if (extra.toLowerCase().equals("cmnet")) {
                    return NetType.CMNET;
                }
                if (extra.toLowerCase().equals("cmwap")) {
                    return NetType.CMWAP;
                }
            }
            return NetType.MOBILE;
        }
        return NetType.MOBILE;
    }
}
