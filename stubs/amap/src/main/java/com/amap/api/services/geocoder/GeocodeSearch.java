/* Stand-in for the AMap (Gaode) Android map SDK, which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding through the platform's android.location.Geocoder, answered on the main thread
 * (code 0 = success, 1000+ = failure, as the SDK reports).
 */
public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    public static final int SUCCESS = 0;
    public static final int ERROR = 1800;

    private final Context context;
    private OnGeocodeSearchListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
        listener = l;
    }

    /**
     * The city and the name go to the platform Geocoder as one string, and at most five hits are
     * kept; the SDK asks its own geocoding service instead.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            public void run() {
                List<GeocodeAddress> rs = new ArrayList<GeocodeAddress>();
                int code = SUCCESS;
                try {
                    String name = (query.getCity() == null ? "" : query.getCity() + " ") + query.getLocationName();
                    List<Address> found = new Geocoder(context).getFromLocationName(name, 5);
                    if (found != null) {
                        for (Address a : found)
                            rs.add(new GeocodeAddress(line(a), new LatLonPoint(a.getLatitude(), a.getLongitude())));
                    }
                } catch (Exception e) {
                    code = ERROR;
                }
                final GeocodeResult result = new GeocodeResult(query, rs);
                final int c = code;
                main.post(new Runnable() {
                    public void run() {
                        if (listener != null)
                            listener.onGeocodeSearched(result, c);
                    }
                });
            }
        }).start();
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            public void run() {
                String address = null;
                int code = SUCCESS;
                try {
                    // Only the query's point is used; its radius is ignored, while the SDK
                    // searches within that radius.
                    List<Address> found = new Geocoder(context).getFromLocation(query.getPoint().getLatitude(),
                            query.getPoint().getLongitude(), 1);
                    if (found != null && !found.isEmpty())
                        address = line(found.get(0));
                } catch (Exception e) {
                    code = ERROR;
                }
                final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(address));
                final int c = code;
                main.post(new Runnable() {
                    public void run() {
                        if (listener != null)
                            listener.onRegeocodeSearched(result, c);
                    }
                });
            }
        }).start();
    }

    private static String line(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++)
            sb.append(a.getAddressLine(i));
        return sb.toString();
    }
}
