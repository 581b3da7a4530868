/*
 * Wraps the system LocationManager in static state so APMLocationListener instances can be
 * registered for timed updates and removed later. getLocation fills the shared manager and, when
 * no listener is passed, a shared default listener. location then checks for fine or coarse
 * permission and calls requestLocationUpdates with the interval converted by locate.
 * closseLocation removes the default listener and clears both fields. stopLocation removes a given
 * listener and clears the manager only when no default listener is held; once the manager is
 * cleared, the next getLocation fetches a new one.
 */
package com.galnovex.uap.apm.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class APMLocationServiceManager {
    /**
     * Shared by every caller of this class. getLocation fills these fields lazily; closseLocation
     * clears them, and so does stopLocation when no default listener is held.
     */
    private static LocationManager _locationManager = null;//定位管理器
    private static APMLocationListener _locationLister = null;//定位监听
    private Double lat = 0.0;//纬度
    private Double lng = 0.0;//经度

    /**
     * The parameter hides the static field: a null argument uses the shared static listener,
     * creating and storing it first if needed, so closseLocation can remove it.
     */
    public static void getLocation(Context context, String provider, int locate,APMLocationListener _locationLister) {
        if (_locationManager == null) {
            _locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        }
        if(_locationLister == null) {
            if (APMLocationServiceManager._locationLister == null) {
                APMLocationServiceManager._locationLister = new APMLocationListener(context,locate);
            }
            _locationLister = APMLocationServiceManager._locationLister;
        }
        // The interval is given in seconds and converted by locate, e.g. 1 becomes 1000 ms.
        location(context,provider,locate(locate),_locationLister);
    }

    /**
     * This overload always registers the static default listener, reusing it across calls and
     * overwriting its command and flag each time.
     */
    public static void getLocation(Context context, String provider,String command ,String flag,int locate) {
        if (_locationManager == null) {
            _locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        }
        if(_locationLister == null) {
            _locationLister = new APMLocationListener(context,locate);
        }
        _locationLister.setCommand(command);
        _locationLister.setTrackflag(flag);
        location(context,provider,locate(locate),_locationLister);
    }

    /**
     * Uses _locationManager without a null check, so getLocation must have run first.
     */
    public static void location(Context context, String provider, long locate,APMLocationListener lister) {
        //检查定位权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context,"定位权限未申请",Toast.LENGTH_LONG).show();
            return;
        }
        // Any provider other than GPS, including passive, is registered as the network provider. A
        // minDistance of 0 means updates are paced only by time.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            _locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locate, 0, lister);
        } else {
            _locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, locate, 0, lister);
        }
    }

    /**
     * 关闭定位
     * @param context 上下文
     */
    public static void closseLocation(Context context) {
        // Only the static default listener is removed here; listeners passed explicitly to
        // getLocation are not tracked.
        if (_locationManager != null && _locationLister!= null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            _locationManager.removeUpdates(_locationLister);
            _locationManager = null;
            _locationLister = null;
        }
    }

    public static void stopLocation(Context context,APMLocationListener _locationLister) {
        if (_locationManager != null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            _locationManager.removeUpdates(_locationLister);
            // The manager is cleared only when no static default listener remains for closseLocation
            // to remove; the static default listener is kept and reused by the next getLocation.
            if (APMLocationServiceManager._locationLister == null) {
                _locationManager = null;
            }
        }
    }

    /**
     * 获取轮询时间
     * @param flag 轮询秒数，0 或 -1 表示不轮询
     * @return 毫秒数，不轮询时为 -1
     */
    public static long locate(int flag){
        // 0 and -1 both mean no polling and return -1. Any other value is multiplied by 1000 in
        // int arithmetic, e.g. 5 gives 5000 and -3 gives -3000, and values above 2147483 overflow
        // before widening to long.
        switch (flag){
            case 0:
                flag = -1;
                break;
            case -1:
                flag = -1;
                break;
            default:
                flag = flag * 1000;
                break;
        }
        return flag;
    }
}
