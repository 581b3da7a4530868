/* Stand-in for the Baidu map SDK (two API generations), which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Moves the map centre. */
public class MapController {
    private GeoPoint center;
    private float zoom = 12;

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public float setZoom(float value) {
        zoom = value;
        return zoom;
    }
}
