/* Stand-in for the Baidu map SDK (two API generations), which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** Reverse geocoding through the platform Geocoder; the result comes back on the main thread (error 0 = ok). */
public class MKSearch {
    private BMapManager manager;
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.manager = manager;
        this.listener = listener;
        return true;
    }

    public int reverseGeocode(final GeoPoint pt) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final MKAddrInfo info = new MKAddrInfo();
                info.type = MKAddrInfo.MK_REVERSEGEOCODE;
                info.geoPt = pt;
                int err = 0;
                try {
                    List<Address> found = new Geocoder(manager.getContext()).getFromLocation(pt.getLatitudeE6() / 1e6,
                            pt.getLongitudeE6() / 1e6, 1);
                    if (found != null && !found.isEmpty())
                        info.strAddr = found.get(0).getAddressLine(0);
                    else
                        err = 100;
                } catch (Exception e) {
                    err = 2;
                }
                final int e2 = err;
                main.post(new Runnable() {
                    public void run() {
                        listener.onGetAddrResult(e2 == 0 ? info : null, e2);
                    }
                });
            }
        }).start();
        return 0;
    }
}
