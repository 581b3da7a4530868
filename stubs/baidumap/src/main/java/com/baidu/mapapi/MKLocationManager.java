/* Stand-in for the Baidu map SDK (two API generations), which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.baidu.mapapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;

/** Location updates from the platform LocationManager (network provider), on the main thread. */
public class MKLocationManager {
    private final LocationManager manager;
    private final HashMap<LocationListener, android.location.LocationListener> bridges = new HashMap<LocationListener, android.location.LocationListener>();

    MKLocationManager(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(final LocationListener l) {
        android.location.LocationListener bridge = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                l.onLocationChanged(location);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        bridges.put(l, bridge);
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, bridge, Looper.getMainLooper());
    }

    public void removeUpdates(LocationListener l) {
        android.location.LocationListener bridge = bridges.remove(l);
        if (bridge != null)
            manager.removeUpdates(bridge);
    }

    void removeAll() {
        for (android.location.LocationListener b : bridges.values())
            manager.removeUpdates(b);
        bridges.clear();
    }
}
