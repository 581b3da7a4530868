/*
 * Receives the location fix that an APM location request obtains.
 */
package com.galnovex.uap.apm.location;

import android.location.Location;

/**
 * 定位成功回调
 */
public interface APMLocationCallBack {

    void success(Location location);
}
