/*
 * Process-wide application object: on creation it makes an in-memory string cache, publishes
 * itself through a static accessor, then runs x.Ext.init and ApmService init in that order.
 */
package com.galnovex.uap.apm.app;

import android.app.Application;

import com.galnovex.uap.apm.utils.ApmService;

import java.util.HashMap;

import org.xutils.x;

@SuppressWarnings("deprecation")
public class YYAPMApplication extends Application {

    public static final String HTTP = "http";
    private HashMap<String, String> mCache = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mCache = new HashMap<String, String>();
        sInstance = this;
        x.Ext.init(this);
        ApmService.getInstance(this).init(this);
    }

    private static YYAPMApplication sInstance;

    /**
     * Returns null until onCreate has run; the instance is stored before both library init calls.
     */
    public static synchronized YYAPMApplication getInstance() {
        return sInstance;
    }

    public void setValue(String key, String value) {
        if (mCache != null) {
            mCache.put(key, value);
        }
    }

    /**
     * A missing key, or any call before onCreate, yields an empty string rather than null.
     */
    public String getValue(String key) {
        if (mCache != null && mCache.containsKey(key)) {
            return mCache.get(key);
        }
        return "";
    }

}
