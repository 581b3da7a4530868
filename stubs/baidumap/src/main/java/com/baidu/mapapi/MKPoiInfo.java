/* Stand-in for the Baidu map SDK (two API generations), which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.baidu.mapapi;

public class MKPoiInfo {
    public String name;
    public String address;
    public String city;
    public GeoPoint pt;
}
