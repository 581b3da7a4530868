/* Stand-in for the AMap (Gaode) Android map SDK, which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** One marker per POI. */
public class PoiOverlay {
    private final AMap map;
    private final List<PoiItem> pois;
    private final List<Marker> markers = new ArrayList<Marker>();

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        this.map = map;
        this.pois = pois;
    }

    public void addToMap() {
        for (PoiItem p : pois) {
            LatLonPoint pt = p.getLatLonPoint();
            markers.add(map.addMarker(new MarkerOptions().position(new LatLng(pt.getLatitude(), pt.getLongitude()))
                    .title(p.getTitle()).snippet(p.getSnippet())));
        }
    }

    public void removeFromMap() {
        for (Marker m : markers)
            m.remove();
        markers.clear();
    }

    /** Centres the camera on the POIs. */
    public void zoomToSpan() {
        if (pois.isEmpty())
            return;
        double lat = 0, lng = 0;
        for (PoiItem p : pois) {
            lat += p.getLatLonPoint().getLatitude();
            lng += p.getLatLonPoint().getLongitude();
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat / pois.size(), lng / pois.size()),
                map.getCameraPosition().zoom));
    }
}
