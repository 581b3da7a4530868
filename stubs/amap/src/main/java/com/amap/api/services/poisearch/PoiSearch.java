/* Stand-in for the AMap (Gaode) Android map SDK, which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** Keyword search through the platform Geocoder; results come back on the main thread. */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return ctgr;
        }

        public String getCity() {
            return city;
        }
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) {
        listener = l;
    }

    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                ArrayList<PoiItem> rs = new ArrayList<PoiItem>();
                int code = 0;
                try {
                    List<Address> found = new Geocoder(context).getFromLocationName(query.getQueryString(), 10);
                    for (int i = 0; found != null && i < found.size(); i++) {
                        Address a = found.get(i);
                        rs.add(new PoiItem(String.valueOf(i), new LatLonPoint(a.getLatitude(), a.getLongitude()),
                                a.getFeatureName(), a.getAddressLine(0)));
                    }
                } catch (Exception e) {
                    code = 1800;
                }
                final PoiResult result = new PoiResult(query, rs);
                final int c = code;
                main.post(new Runnable() {
                    public void run() {
                        if (listener != null)
                            listener.onPoiSearched(result, c);
                    }
                });
            }
        }).start();
    }
}
