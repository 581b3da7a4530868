/*
 * Process-wide SDK entry point that holds the application context and lazily built image caches.
 * init must run first because the connection manager and the caches read getAppContext. Auto login
 * is allowed only when the static switch is on, JUMPManager's persisted login-success flag is set
 * and the session account is non-empty.
 */
package com.galnovex.sns.im.core;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.BaseFileCache;
import com.galnovex.sns.im.exception.YYIMIllegalAppStateException;
import com.galnovex.sns.im.log.YYIMLogger;

public class YYIMChat {
	private static final String TAG = "YYIMChat";
	private static boolean isAutoLogin = true; 
	private boolean sdkInited = false;
	private Context appContext;
	
	/**
	 * 图片DiskCache
	 */
	protected BaseFileCache fileCache;
	/**
	 * 图片 Memcache
	 */
	protected BaseFileCache memCache;
	
	/**
	 * Eager singleton; the constructor is private.
	 */
	private static YYIMChat instance = new YYIMChat();
	
	private YYIMChat(){};
	
	public static synchronized YYIMChat getInstance() {
		return instance;
	}
	
	
	public static String getSdkversion() {
		return "android-v2.4";
	}
	public static void setAutoLogin(boolean autoLogin) {
		isAutoLogin = autoLogin;
	}
	
	/**
	 * 初始化 
	 * 
	 * @param context
	 *            ApplicationContext
	 */
	public void init(Context context) {
		// A null context is rejected; a repeated init keeps the first context.
		if (context == null) {
			throw new YYIMIllegalAppStateException(
					"the context must not be null");
		}
		if (isSdkInited()) {
			YYIMLogger.d(TAG, "galnovex im already inited");
			return;
		}
		// The application context is stored, so a shorter-lived context passed in is not kept.
		appContext = context.getApplicationContext();
		YYIMLogger.d(TAG, "galnovex im init in process:" + android.os.Process.myPid());
		sdkInited = true;
	}


	/**
	 * All three conditions must hold; turning the static switch off blocks auto login even after a
	 * successful login.
	 */
	public static boolean isAllowAutoLogin() {
		return isAutoLogin && JUMPManager.getInstance().ifEverLoginSuccess()
				&& !TextUtils.isEmpty(YYIMSessionManager.getInstance().getAccount());
	}

	public boolean isSdkInited() {
		return sdkInited;
	}

	public Context getAppContext() {
		return appContext;
	}
	
	public void configLogger(int level, boolean isConsoleEnable,
			boolean isFileEnable,boolean isNetEnable ) {
		YYIMLogger.config(level, isConsoleEnable, isFileEnable, isNetEnable);
	}
	
	/**
	 * Get the FileCache
	 * 
	 * @return
	 */
	public BaseFileCache getFileCache() {
		// Built on first use from appContext, so init must have run before this.
		if (fileCache == null) {
			BaseFileCache.CacheParams cacheParams = new BaseFileCache.CacheParams(appContext, "DiskCache");
			BaseFileCache imageCache = new BaseFileCache(cacheParams);
			setFileCache(imageCache);
		}
		return fileCache;
	}

	/**
	 * Get the MemCache
	 * 
	 * @return
	 */
	public BaseFileCache getMemCache() {
		if (memCache == null) {
			BaseFileCache.CacheParams cacheParams = new BaseFileCache.CacheParams(appContext, "DiskCache");
			// Same parameters as the disk cache, but with its disk layer turned off.
			cacheParams.diskCacheEnabled = false;
			BaseFileCache imageCache = new BaseFileCache(cacheParams);
			setMemCache(imageCache);
		}
		return memCache;
	}

	/**
	 * Sets the FileCache
	 * 
	 * @param imageCache
	 */
	public void setFileCache(BaseFileCache imageCache) {
		this.fileCache = imageCache;
	}

	/**
	 * Sets the MemCache
	 * 
	 * @param imageCache
	 */
	public void setMemCache(BaseFileCache imageCache) {
		this.memCache = imageCache;
	}

}
