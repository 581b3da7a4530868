/* Stand-in for the AMap (Gaode) Android map SDK, which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.amap.api.maps2d.model;

/**
 * Holds marker state only and draws nothing; remove() just drops the marker from its owner list,
 * whereas the SDK marker also disappears from the map view.
 */
public class Marker {
    private final String id;
    private final java.util.List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible;
    private final String title;
    private final String snippet;

    public Marker(String id, MarkerOptions o, java.util.List<Marker> owner) {
        this.id = id;
        this.owner = owner;
        this.position = o.position;
        this.icon = o.icon;
        this.visible = o.visible;
        this.title = o.title;
        this.snippet = o.snippet;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng value) {
        position = value;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor value) {
        icon = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        owner.remove(this);
    }
}
