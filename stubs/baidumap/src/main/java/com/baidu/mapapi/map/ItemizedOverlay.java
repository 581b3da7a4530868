/* Stand-in for the Baidu map SDK (two API generations), which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** A set of marked points sharing one marker image. */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    private final Drawable marker;
    private final MapView mapView;
    private final List<T> items = new ArrayList<T>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        this.marker = marker;
        this.mapView = mapView;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public boolean removeItem(T item) {
        return items.remove(item);
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public Drawable getMarker() {
        return marker;
    }

    protected boolean onTap(int index) {
        return false;
    }

    /** A tap at a point: the item at exactly that point, if any, gets onTap(index). */
    public boolean onTap(GeoPoint pt, MapView mapView) {
        for (int i = 0; i < items.size(); i++) {
            GeoPoint p = items.get(i).getPoint();
            if (p != null && p.getLatitudeE6() == pt.getLatitudeE6() && p.getLongitudeE6() == pt.getLongitudeE6())
                return onTap(i);
        }
        return false;
    }
}
