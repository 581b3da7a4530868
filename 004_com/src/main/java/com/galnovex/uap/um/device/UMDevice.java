/*
 * Collects device, subscriber, app and network details into string-keyed maps. The constructor
 * stores a TelephonyManager and Context in static fields shared by every instance. getDeviceId,
 * getUserData, getAppData and getAppConfigData read those statics, so a UMDevice must be
 * constructed first or they throw NullPointerException. getDeviceData uses its own context
 * argument and caches its result.
 */
package com.galnovex.uap.um.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc: 设备信息收集类
 */
public class UMDevice {
	private static TelephonyManager tm = null;
	private static Context mContext;
	
	/**
	 * Each construction replaces both statics, so the latest context wins for all the static
	 * getters.
	 */
	public UMDevice(Context context) {
		mContext= context;
		tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);		
	}

	public String getDeviceId(){
		return tm.getDeviceId();
	}
	
	private static Map<String,Object> deviceData = null;
	
	/**
	 * @desc: 获取设备物理信息
	 */
	public static Map<String,Object> getDeviceData(Context ctx){
		// Built once: later calls return the same mutable map even when passed a different
		// context.
		if(deviceData == null){
			TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			deviceData = new HashMap<String, Object>();
			
			String model = Build.MODEL; // 手机型号
			deviceData.put("Model", model);
			
			String version = Build.VERSION.RELEASE; // 手机的Android版本
			deviceData.put("Version", version);
			
			String deviceId = telephonyManager.getDeviceId(); // 手机的设备号
			deviceData.put("Device", deviceId);
		
			int phoneType = telephonyManager.getPhoneType();
			deviceData.put("PhoneType", phoneType);
		}
		return deviceData;
	}
	
	/**
	 * @desc: 获取用户信息
	 */
	public static Map<String,Object> getUserData(){
		Map<String,Object> map = new HashMap<String, Object>();
		
		String userId = tm.getSubscriberId(); // 获取当前用户的id
		map.put("usercode", userId);
	
		return map;
	}
	
	/**
	 * @desc: 获取应用相关信息
	 */
	public static Map<String,Object> getAppData(){
		Map<String,Object> map = new HashMap<String, Object>();
			
		// Both package lookups come before any put, so a NameNotFoundException yields an empty
		// map.
		try {
			String pkName = mContext.getPackageName();		
			String versionName = mContext.getPackageManager()
				    .getPackageInfo(pkName, 0).versionName;
			int versionCode = mContext.getPackageManager()
					    .getPackageInfo(pkName, 0).versionCode;
			
			map.put("PackageName", pkName);
			// AppName holds the versionName; AppVersion holds the integer versionCode.
			map.put("AppName", versionName);				//版本名
			map.put("AppVersion", versionCode);	//版本号	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		return map;
	}
	
	/**
	 * @desc: 获取应用配置信息
	 */
	public static Map<String,Object> getAppConfigData(){
		Map<String,Object> map = new HashMap<String, Object>();
			
		String netWorkIso = tm.getNetworkCountryIso();// 获取当前运营商的国家编号
		map.put("NetWorkCountryIso", netWorkIso);
		
		String netWorkName = tm.getNetworkOperatorName(); // 获取当前运营商的名字
		map.put("NetworkOperatorName", netWorkName);
		
		int netWorkType = tm.getNetworkType(); // 获取当前运营商的网络类型
		map.put( "NetworkType",netWorkType);
		
		String SIMCountryIso = tm.getSimCountryIso(); // 获取SIM卡的国家编号
		map.put("SIMCountryIso", SIMCountryIso);
		
		String SIMName = tm.getSimOperatorName(); // 获取运营商的名字
		map.put( "SIMOperatorName",SIMName);
		
		// Build.VERSION.SDK is the API level as a string, so SDK differs in type from the integer
		// NetworkType.
		String sdk = Build.VERSION.SDK; // sdk版本
		map.put( "SDK",sdk);
		
		return map;
	}
	
}
