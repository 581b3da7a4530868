/* Stand-in for the Baidu map SDK (two API generations), which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.baidu.mapapi;

import android.content.Context;

/** The map engine: started/stopped around use; hands out the location manager. */
public class BMapManager {
    private final Context context;
    private MKLocationManager locationManager;
    private boolean started;

    public BMapManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public boolean init(String key, Object generalListener) {
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        if (locationManager != null)
            locationManager.removeAll();
        return true;
    }

    public boolean isStarted() {
        return started;
    }

    public void destroy() {
        stop();
        locationManager = null;
    }

    public MKLocationManager getLocationManager() {
        if (locationManager == null)
            locationManager = new MKLocationManager(context);
        return locationManager;
    }

    Context getContext() {
        return context;
    }
}
