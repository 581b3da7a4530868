/* Stand-in for the AMap (Gaode) Android map SDK, which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** The map model: markers, polylines, camera and listeners (nothing is drawn). */
public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng position);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnMarkerClickListener markerClick;
    private OnMapClickListener mapClick;
    private boolean myLocationEnabled;
    private int nextId = 1;

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker("Marker" + (nextId++), options, markers);
        markers.add(m);
        return m;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null)
            callback.onFinish();
    }

    public void setMyLocationEnabled(boolean value) {
        myLocationEnabled = value;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClick = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClick = l;
    }

    /** A tap on a marker, as the renderer would report it. */
    public boolean performMarkerClick(Marker marker) {
        return markerClick != null && markerClick.onMarkerClick(marker);
    }

    /** A tap on the map, as the renderer would report it. */
    public void performMapClick(LatLng position) {
        if (mapClick != null)
            mapClick.onMapClick(position);
    }

    public void invalidate() {
    }
}
