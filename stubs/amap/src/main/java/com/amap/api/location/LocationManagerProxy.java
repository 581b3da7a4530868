/* Stand-in for the AMap (Gaode) Android map SDK, which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;

/**
 * Location updates from the platform LocationManager ("lbs" = network provider), handed on as
 * AMapLocation. minTime -1 asks for a single fix.
 */
public class LocationManagerProxy {
    public static final String LBS = "lbs";
    private final LocationManager manager;
    private final HashMap<AMapLocationListener, LocationListener> bridges = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    @SuppressLint("MissingPermission")
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener l) {
        String p = LBS.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        LocationListener bridge = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Wraps the platform fix as is; unlike the real SDK's AMapLocation, the wrapper
                // adds no address, city or error fields, only what android.location.Location
                // holds.
                l.onLocationChanged(new AMapLocation(location));
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
                l.onStatusChanged(provider, status, extras);
            }

            public void onProviderEnabled(String provider) {
                l.onProviderEnabled(provider);
            }

            public void onProviderDisabled(String provider) {
                l.onProviderDisabled(provider);
            }
        };
        bridges.put(l, bridge);
        if (minTime < 0)
            manager.requestSingleUpdate(p, bridge, Looper.getMainLooper());
        else
            manager.requestLocationUpdates(p, minTime, minDistance, bridge, Looper.getMainLooper());
    }

    public void removeUpdates(AMapLocationListener l) {
        LocationListener bridge = bridges.remove(l);
        if (bridge != null)
            manager.removeUpdates(bridge);
    }

    public void destroy() {
        for (LocationListener b : bridges.values())
            manager.removeUpdates(b);
        bridges.clear();
    }
}
