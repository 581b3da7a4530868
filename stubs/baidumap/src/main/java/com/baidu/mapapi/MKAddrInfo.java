/* Stand-in for the Baidu map SDK (two API generations), which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKAddrInfo {
    public static final int MK_GEOCODE = 0;
    public static final int MK_REVERSEGEOCODE = 1;
    public int type;
    public GeoPoint geoPt;
    public String strAddr;
    public ArrayList<MKPoiInfo> poiList = new ArrayList<MKPoiInfo>();
}
