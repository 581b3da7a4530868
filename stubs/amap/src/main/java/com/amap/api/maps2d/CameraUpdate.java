/* Stand-in for the AMap (Gaode) Android map SDK, which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

/** A camera change: a new position, or a zoom level kept around the current target. */
public class CameraUpdate {
    final CameraPosition position;
    final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        if (position != null)
            return position;
        return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
    }
}
