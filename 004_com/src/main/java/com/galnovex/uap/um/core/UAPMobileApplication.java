/*
 * Keeps an ordered registry of open pages, keyed by an int hash, so all of them can be closed at
 * once. getInstance creates a plain registry-only instance when none exists. When the real
 * application's onCreate runs, it takes over any pages already registered and becomes the
 * instance.
 */
package com.galnovex.uap.um.core;

import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 应用：登记打开的页面（按hashCode），可一次全部关闭
 */
public class UAPMobileApplication extends Application {
	private static UAPMobileApplication instance;
	private final LinkedHashMap<Integer, UMActivity> mActivities = new LinkedHashMap<Integer, UMActivity>();

	/**
	 * 宿主应用不是UAPMobileApplication时，取一个只做页面登记的实例
	 */
	public static synchronized UAPMobileApplication getInstance() {
		if (instance == null)
			instance = new UAPMobileApplication();
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (UAPMobileApplication.class) {
			if (instance != null)
				mActivities.putAll(instance.mActivities);
			instance = this;
		}
	}

	public synchronized void addActivity(int hash, UMActivity activity) {
		mActivities.put(hash, activity);
	}

	public synchronized void removeActivity(int hash) {
		mActivities.remove(hash);
	}

	public synchronized int getActivityCount() {
		return mActivities.size();
	}

	/** 关闭所有登记的页面 */
	public void exit() {
		ArrayList<UMActivity> list;
		synchronized (this) {
			// Snapshots and clears the map under the lock, then finishes the pages outside it.
			// This way the loop neither holds the lock nor walks the live map.
			list = new ArrayList<UMActivity>(mActivities.values());
			mActivities.clear();
		}
		for (UMActivity a : list) {
			if (!a.isFinishing())
				a.finish();
		}
	}

	/** 清除图片加载缓存 */
	public void clearImageLoader() {
		com.galnovex.uap.um.util.BitmapUtil.clearCache();
	}
}
