/* Stand-in for the Baidu map SDK (two API generations), which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Moves the map centre. */
public class MapController {
    private GeoPoint center;

    public void animateTo(GeoPoint point) {
        center = point;
    }
}
