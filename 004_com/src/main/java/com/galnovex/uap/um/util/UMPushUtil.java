/*
 * Reads facts about the running app from the package manager: a string from the manifest
 * meta-data, the app's label and its icon. Each method casts the context to Activity, so any other
 * context throws ClassCastException. Each then looks up the app's own ApplicationInfo and returns
 * null if that lookup throws NameNotFoundException.
 */
package com.galnovex.uap.um.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class UMPushUtil {
	
	public static String getAppMeta(Context context,String key) {
		try {
			Activity act = (Activity)context;
			 // GET_META_DATA is needed here, since without it metaData comes back null.
			 ApplicationInfo appInfo = act.getPackageManager()  
	         .getApplicationInfo(act.getPackageName(),  
	                 PackageManager.GET_META_DATA);  
			 // no <meta-data> entries in the manifest
			 if (appInfo.metaData == null) {
				 return null;
			 }
			 // Null when the key is absent.
			 String msg=  appInfo.metaData.getString(key);
			 Log.d("aa", " msg == " + msg);
			 return msg;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		return null;
	}
	
	public static String getAppName(Context context) {
		try {
			Activity act = (Activity)context;
			ApplicationInfo  appInfo = act.getPackageManager()   
			  .getApplicationInfo(act.getPackageName(),   
			   PackageManager.GET_ACTIVITIES);   
			// The label comes from the app entry in the manifest, resolved through the package
			// manager.
			String appName = act.getPackageManager().getApplicationLabel(appInfo).toString();   
			 Log.d("aa", " msg == " + appName);
			return appName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Drawable getIcon(Context context,String key) {
		try {
			Activity act = (Activity)context;
			ApplicationInfo  appInfo = act.getPackageManager()   
			  .getApplicationInfo(act.getPackageName(),   
			   PackageManager.GET_ACTIVITIES);   
			 // For an app that declares no icon, the package manager returns the system default
			 // icon instead.
			 return act.getPackageManager().getApplicationIcon(appInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
