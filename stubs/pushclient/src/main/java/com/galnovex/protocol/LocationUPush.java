/* Stand-in for the maker's push protocol location record (not served by any registry). */
package com.galnovex.protocol;

public class LocationUPush {
    private double latitude;
    private double longitude;

    public LocationUPush(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
