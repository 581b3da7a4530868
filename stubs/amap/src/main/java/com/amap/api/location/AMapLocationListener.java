/* Stand-in for the AMap (Gaode) Android map SDK, which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
