/*
 * Contract for a window proxy that opens its view class from a given activity and reports an id.
 */
package com.galnovex.uap.um.base;

import android.app.Activity;

/**
 * 窗口代理
 */
public interface IViewProxy {
    public void open(Activity activity);

    public String getId();

    public Class<?> getViewClass();

    public void setViewClass(Class<?> cls);
}
