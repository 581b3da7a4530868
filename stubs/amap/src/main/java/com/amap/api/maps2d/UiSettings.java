/* Stand-in for the AMap (Gaode) Android map SDK, which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.amap.api.maps2d;

public class UiSettings {
    private boolean zoomControls = true;
    private boolean myLocationButton = false;

    public void setZoomControlsEnabled(boolean value) {
        zoomControls = value;
    }

    public void setMyLocationButtonEnabled(boolean value) {
        myLocationButton = value;
    }
}
