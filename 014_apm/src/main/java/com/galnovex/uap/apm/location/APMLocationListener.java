/*
 * Receives location updates from the Android LocationManager and passes each non-null fix to the
 * callback given at construction. After passing a fix, it asks
 * APMLocationServiceManager.stopLocation to unregister this listener, so the timed request ends
 * after a fix. A listener built with the two-argument constructor has no callback, so it ignores
 * every fix and never unregisters itself.
 */
package com.galnovex.uap.apm.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class APMLocationListener implements LocationListener {
    private long locate;
    private Context context;
    APMLocationCallBack callBack;
    private double lng;
    private double lat;

    private String command;
    private String trackflag;


    public APMLocationListener(Context context, long locate) {
        this.context = context;
        this.locate = locate;
    }

    public APMLocationListener(Context context, long locate, APMLocationCallBack callBack) {
        this.context = context;
        this.locate = locate;
        this.callBack = callBack;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && callBack != null) {
            callBack.success(location);
            // Removal goes through the manager's shared LocationManager field. If that field is
            // null or location permission is missing, stopLocation returns early and updates keep
            // arriving.
            clossGps();

        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * 判断是否为0
     * @param value 定位坐标
     * @return 判断结果
     */
    private boolean isZero(double value){
        return value > - 0.0001 && value < 0.0001;
    }

    public void clossGps(){
        APMLocationServiceManager.stopLocation(context,this);
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setTrackflag(String trackflag) {
        this.trackflag = trackflag;
    }
}
