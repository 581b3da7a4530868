/*
 * Exposes device features to script calls as static methods that each take a UMEventArgs key bag.
 * Each method reads named keys, drives an Android service, intent or library (FTP through Apache
 * Commons Net, QR encoding through ZXing), and answers in one of three ways: by return value, by
 * writing keys into args and passing them to RTHelper.execCallBack, or by binding into the
 * activity's UM context. Flows that wait on another activity first register an
 * OnUMActivityResultListener on the UMActivity, then start that activity with a request code the
 * listener checks. Static fields carry state between calls: the flash camera, the shake listener's
 * args and gate, and one broadcast receiver.
 */
package com.galnovex.uap.um.runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galnovex.uap.um.base.UMDslConfigure;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.control.UMHRCalendarView;
import com.galnovex.uap.um.control.UMMapActivity;
import com.galnovex.uap.um.control.UMTwoDCodeActivity;
import com.galnovex.uap.um.control.tellservice.ListeningCallService;
import com.galnovex.uap.um.control.zxingtwodcode.camera.CameraManager;
import com.galnovex.uap.um.core.OnDestroyListener;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.device.UMDeviceResource;
import com.galnovex.uap.um.device.UMDialogListener;
import com.galnovex.uap.um.location.AMapLocProcessor;
import com.galnovex.uap.um.location.LocationFactory;
import com.galnovex.uap.um.location.LocationProcessor;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.service.UMBroadcastReceiver;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.SimpleCallback;
import com.galnovex.uap.um.util.UMContactUtil;
import com.galnovex.uap.um.util.UMEmployee;
import com.galnovex.uap.um.util.UMOpenLocalFile;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMDevice {
	/**
	 * Built once when the class loads. It is a file under the external storage root named IMG_
	 * followed by the calling thread's CPU time in milliseconds and .jpg.
	 */
	private static File photoName = new File(Environment.getExternalStorageDirectory(), "IMG_"+ SystemClock.currentThreadTimeMillis() + ".jpg");
	/**
	 * Wraps the calling UMActivity in a UMDeviceResource and asks it for telephone content. Any
	 * result handling is done by that class, not here.
	 */
	public static void openAddressBook(UMEventArgs args){
		/**
		 * 创建封装好的非UMActivity对象，同时获取到UMActivity里面可以回调的onActivityResult方法
		 */
		UMDeviceResource device = new UMDeviceResource(args.getUMActivity());
		device.getTelephoneContent();
	}
	
	//获取WifiIP
	public static String getWifiIP(UMEventArgs args){
		RTHelper.enterService(UMDevice.class,"getWifiIP",args);
		WifiManager wifiManager =(WifiManager) args.getUMActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// getIpAddress returns 0 when there is no Wi-Fi connection, which prints as 0.0.0.0.
		int ipAddress = wifiInfo.getIpAddress();
		String ip = (ipAddress& 0xFF) + "." +
				((ipAddress >> 8 ) & 0xFF) + "." +
				((ipAddress >> 16 ) & 0xFF) + "." +
				( ipAddress >> 24 &0xFF) ;
		RTHelper.exitService(UMDevice.class,"getWifiIP",args);
		return ip;
	}
	/*******************************************************************************************/
	/*调用系统动作的公共方法*/
	/**参数 uri:连接地址
	 * 参数 action:系统动作
	 * */
	/*******************************************************************************************/
	public static void openSystemRequest(UMEventArgs args){
		args.check("action");
		RTHelper.enterService(UMDevice.class,"openSystemRequest",args);
		Uri uri = null;
		
		String uriString = args.getString("uri");
		// A missing or empty uri leaves the intent with no data, so only the action decides which
		// activity opens.
		if (!TextUtils.isEmpty(uriString)) {		
			uri=Uri.parse(args.getString("uri"));
		}
		
		String action = args.getString("action");
		// A short action name is expanded with the standard prefix. This happens when the name has
		// no dot, or when its only leading character is a dot. "VIEW" becomes
		// android.intent.action.VIEW, while a name such as "com.x.DO" is used as given because its
		// first dot is past index 0.
		if (action.indexOf(".")<=0) {
			action="android.intent.action."+action;
		}
		
		Intent intent =new Intent(action);
		if (uri!=null) {
			intent.setData(uri);
		}
		//启动系统动作
		args.getUMActivity().startActivity(intent);
		// The callback runs as soon as startActivity returns. It does not wait for the started
		// activity to finish.
		RTHelper.execCallBack(args);
		RTHelper.exitService(UMDevice.class,"openSystemRequest",args);
		
	}
	
	/**
	 * Copies every key of param into the intent as a String extra. optString turns numbers and
	 * booleans into their text, so the target app receives only strings. The same intent instance
	 * is returned, so callers may ignore the return value.
	 */
	private static Intent getIntent(JSONObject param, Intent intent) {
		@SuppressWarnings("unchecked")
		Iterator<String> it = param.keys() ;
		while(it.hasNext()) {
			String key = it.next();
			String value = param.optString(key);
			intent.putExtra(key, value);
		}
		return intent;
	}

	/**参数 android_packagename:应用包名
	 * 参数 param:系统要传入的参数
	 * */
	public static void openApp(UMEventArgs args){
		// Launches another installed app by package name. It finds the package's ACTION_MAIN
		// activity, makes it the explicit component, and copies param entries into extras. The
		// callback gets code "1" on launch or code "0" when the package is unknown, and callback
		// and callback_object are carried over from the caller's args.
		UMActivity ctx= args.getUMActivity();
		String packagename=  args.getString("android_packagename");
		JSONObject param = args.getJSONObject("param");
		
		try {    
		    // getPackageInfo throws NameNotFoundException for a package that is not installed or
		    // not visible. That sends control to the catch block below, which reports code "0".
		    PackageInfo pi = ctx.getPackageManager().getPackageInfo(packagename, 0);    
		    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);    
			resolveIntent.setPackage(pi.packageName);    
			PackageManager pManager = ctx.getPackageManager();    
			// Lists the activities in that package that answer ACTION_MAIN. Only the first entry
			// from the iterator is used.
			List apps = pManager.queryIntentActivities(resolveIntent, 0);    
			ResolveInfo ri = (ResolveInfo) apps.iterator().next();    
			if (ri != null) {    
			    //获取包名    
			    packagename = ri.activityInfo.packageName;    
			    // The resolved activity's own package and class form the ComponentName, so the
			    // launch goes straight to that activity instead of through intent resolution.
			    String className = ri.activityInfo.name;   
			    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			    if(param != null) {
			    	 launchIntent = getIntent(param, launchIntent);
			    }
			   
			    ComponentName cn = new ComponentName(packagename, className);    
			  
			    launchIntent.setComponent(cn);
			    ctx.startActivity(launchIntent);
			    // A fresh UMEventArgs carries the result, so the caller's args are left untouched.
			    // Only the callback name and callback object are copied across.
			    UMEventArgs umargs = new UMEventArgs(ctx);
			    umargs.put("code", "1");
			    umargs.put("status", "打开成功");
			    String callback = args.getString("callback","");
			    Object callback_object = args.get("callback_object");
			    umargs.put("callback",callback);
			    umargs.put("callback_object",callback_object);
			    RTHelper.execCallBack(umargs);
			}    
		} catch (PackageManager.NameNotFoundException e) {   
			e.printStackTrace();
		    UMEventArgs umargs = new UMEventArgs(ctx);
		    umargs.put("status", "没有访问权限或者应用不存在");
		    umargs.put("code", "0");
		    String callback = args.getString("callback","");
		    umargs.put("callback",callback);
		    Object callback_object = args.get("callback_object");
		    umargs.put("callback_object",callback_object);
		    RTHelper.execCallBack(umargs);
		}
	}

	/**参数 url:连接地址
	 * */
	public static void openWebView(UMEventArgs args){
		// Reuses openSystemRequest by passing url as uri and the short action "VIEW", which
		// openSystemRequest expands to android.intent.action.VIEW. A missing url falls back to a
		// fixed default address.
		UMEventArgs viewArgs = new UMEventArgs(args.getUMActivity());
		viewArgs.put("uri",args.getString("url", "http://www.default-site.example"));
		viewArgs.put("action", "VIEW");
		openSystemRequest(viewArgs);
	}
	
	//获取GPS信息
	public static String getLocationInfo(UMEventArgs args){
		// Reports whether each of the network, GPS and passive providers is enabled, for example
		// {"net":true,"gps":false,"passive":true}. The same object goes into args under gpsstatus
		// for the callback and is also returned as text.
		RTHelper.enterService(UMDevice.class,"getLocationInfo",args);
		LocationManager manager =(LocationManager) args.getUMActivity().getSystemService(Context.LOCATION_SERVICE);
		JSONObject json = new JSONObject();
		try {
			json.put("net", manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
			json.put("gps", manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
			json.put("passive", manager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		args.put("gpsstatus",json);
		RTHelper.execCallBack(args);
		RTHelper.exitService(UMDevice.class,"getLocationInfo",args);
		return json.toString();
	}
	
	/**
	 * Builds the device description with the Context overload below. It optionally binds the
	 * result into the UM context under bindfield and refreshes bindings, then runs the named
	 * callback with the original args. A JSONException leaves rs null, so the method returns an
	 * empty string.
	 */
	public static String getDeviceInfo(UMEventArgs args){
		RTHelper.enterService(UMDevice.class,"getDeviceInfo",args);
		JSONObject rs = null;
		UMActivity ctx = args.getUMActivity();
		try{
			rs  = getDeviceInfo(ctx);
			
			if (args.containkey("bindfield")) {
				ctx.getUMContext().setValue(args.getString("bindfield"),rs);
				ctx.dataBinding();
			}
			if (args.containkey("callback")) {
				String callback = args.getString("callback", "");
				if(!Common.isEmpty(callback)){
					ctx.run(callback, args); 
				}
			}
		}catch(JSONException ex){ 
		}
		RTHelper.exitService(UMDevice.class,"getDeviceInfo",args);
		return rs==null?"":rs.toString(); 
	}
	
	/**
	 * Collects identifiers, network, build and screen data into one JSONObject. The IMEI is read
	 * only when the phone-state permission allows it.
	 */
	@SuppressLint("NewApi") public static JSONObject getDeviceInfo(Context ctx) throws JSONException{
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = null;//imei
		// Below Android M, the permission is granted at install time, so the IMEI is read
		// directly. From M on, it is read only after a runtime grant; otherwise deviceid stays
		// null.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			deviceid = tm.getDeviceId();
		}
		WifiManager wifi = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();    
		String wfaddress = info.getMacAddress();    
		JSONObject devinfo = new JSONObject();
		// On API levels above FROYO, deviceid is the hardware serial joined to the IMEI. String
		// concatenation turns a null IMEI into the text "null", so serial ABC123 with no
		// permission gives "ABC123null".
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			devinfo.put("deviceid", Build.SERIAL+deviceid);
		else
			devinfo.put("deviceid", deviceid);
		// getSSID returns the network name wrapped in double quotes. Dropping the first and last
		// character turns "Office" in quotes into Office. A value of length 0 or 1 leaves ssid
		// empty.
		String assid=  info.getSSID();
		int end = assid.length();
		String ssid = "";
		if(end>1){
			ssid = assid.substring(1,end-1);
		}
		devinfo.put("wfaddress", wfaddress);
		devinfo.put("ssid", ssid);
		devinfo.put("imei", deviceid);
		devinfo.put("model", Build.MODEL);
		devinfo.put("os", "android");
		devinfo.put("version", Build.VERSION.RELEASE);
		devinfo.put("version_name", Build.VERSION.RELEASE);
		// kversion is a fixed string written into every result, not a value read from the device.
		devinfo.put("kversion", "3.4.5");
		devinfo.put("cpu", Build.CPU_ABI);
		devinfo.put("manufacturer", Build.MANUFACTURER);
		devinfo.put("bootloader", Build.BOOTLOADER);
		
		DisplayMetrics metric = new DisplayMetrics();
		// Screen data is added only when the context is an Activity, because only an Activity
		// exposes a window manager here. A plain Context produces no "screen" key.
		if(ctx instanceof Activity){
			Activity ac = (Activity)ctx;
			// From JELLY_BEAN_MR1 on, getRealMetrics measures the full display including system
			// bars. Older versions use getMetrics, which excludes them.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				ac.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
			}else{
				ac.getWindowManager().getDefaultDisplay().getMetrics(metric);
			}
			
			// density reports scaledDensity, which includes the user's font scale. The width and
			// height, by contrast, are converted with the plain display density inside px2dip.
			float density = metric.scaledDensity;
			JSONObject scr = new JSONObject();
			scr.put("width", px2dip(ctx,(float)metric.widthPixels));
			scr.put("height", px2dip(ctx,(float)metric.heightPixels));
			scr.put("density", density);
			devinfo.put("screen", scr);
		}
		return devinfo;
	}
	/**
	 * Converts pixels to density-independent pixels using the resources' display density. It adds
	 * 0.5 before truncating so the result rounds half up. For example, 1080 px at density 3.0
	 * gives 360, and 1081 px at density 2.0 gives 540.5 plus 0.5, which is 541.
	 */
	public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
}
	/**设置震动时间s(毫秒),缺省500毫秒**/
	public static void vibrator(UMEventArgs args){
		Vibrator vibrator = (Vibrator) args.getUMActivity().getSystemService(Context.VIBRATOR_SERVICE); 
		// Vibrates for args "s" milliseconds, or 500 ms when the key is absent.
		vibrator.vibrate(args.getLong("s",500));
	}

	public static void BBB(UMEventArgs args){
		
	}	
	
	/**
	 * Opens a local file with an external app. It builds the full path from filepath, filename and
	 * filetype, resolves it through ThirdControl.getFile, and checks that it exists. Files under
	 * the app's internal data directory are first copied to the app's external files directory,
	 * and an intent from UMOpenLocalFile is started on the result. Each failure shows a message
	 * instead of throwing.
	 */
	public static void openFile(UMEventArgs args) {
    	args.check("filename");
    	args.check("filetype");
    	args.check("filepath");
    	if(UMOpenLocalFile.ishavethisfile(args.getString("filetype"))) { //判断app能否打开此文件
    		try {
    			String path="";
    			String fileType="";
    			String filenameType="";
    			// Normalises filetype to start with a dot, so "pdf" and ".pdf" are handled the
    			// same way.
    			if (args.getString("filetype").startsWith(".")) {
    				fileType=args.getString("filetype");
				}else{
					fileType="."+args.getString("filetype");
				}
    		    // Decides whether filename already carries an extension. Both the type and a dot
    		    // must occur in it. For filename "report.pdf" with type "pdf", both indexes are 6
    		    // and filenameType becomes ".pdf", so filename is used unchanged. For "report",
    		    // the type is absent and filenameType stays empty.
    		    int finaIndex=args.getString("filename").lastIndexOf(fileType);
    		    int startIndex=args.getString("filename").lastIndexOf(".");
    		    if (startIndex!=-1&&finaIndex!=-1) {
    		    	filenameType=args.getString("filename").substring(startIndex, args.getString("filename").length());
				}
    		    // An empty filenameType means the extension must be added, so UMFile.joinFileName
    		    // combines the name and the type.
    		    if(TextUtils.isEmpty(filenameType)){//兼容之前的拼接文件名字
    		    	// Puts exactly one slash between the directory and the name, whether or not
    		    	// filepath already ends with one.
    		    	if(!args.getString("filepath").endsWith("/")) {
    		    		path = args.getString("filepath")+"/"+ UMFile.joinFileName(args.getString("filename"), args.getString("filetype"));
    		    	}else{
    		    		path = args.getString("filepath")+ UMFile.joinFileName(args.getString("filename"), args.getString("filetype"));
        		    }
    		    }else{//不用进行拼接
    		    	if(!args.getString("filepath").endsWith("/")) {
	    		    	path = args.getString("filepath")+"/"+ args.getString("filename");
    		    	}else{
    		    		path = args.getString("filepath")+ args.getString("filename");
    		    	}
    		    }
    			
	        	 // The joined path is resolved through ThirdControl.getFile before the existence
	        	 // check. Everything after this line uses the resolved absolute path.
	        	 path = ThirdControl.getFile(args.getUMActivity(),path).getAbsolutePath();
	        	 File file = new File(path);
	        	 Intent intent = null;
	        	 if(file.exists()) { //判断此文件是否存在
	        		 //获取此应用的私有目录
	        		String newPath = args.getUMActivity().getExternalFilesDir(null).getPath()+"/"+args.getString("filename");
	        		//由文件根据文件类型生成相应要打开的intent
	        		 if (path.startsWith("/data/data/") || path.startsWith("/data/user/")) {
	        			//文件在应用私有数据目录下,先复制到外部私有目录再打开
	        		    copyFile(path,newPath);
  	        			// The intent is built for the copy at newPath, not for the internal
  	        			// original.
  	        			File newFile=new File(newPath);
   	        			intent= UMOpenLocalFile.getAttachmentIntent(newFile,args.getString("filetype")); 
					}else{
						 intent= UMOpenLocalFile.getAttachmentIntent(file,args.getString("filetype")); 
					}
		        	 args.getUMActivity().startActivity(intent);
	        	 }else args.getUMActivity().showMessage("the file not exists");
        	}catch(Exception e) {
        		e.printStackTrace();
        		args.getUMActivity().showMessage("we can't find application with opened file");
        	}
    	}else args.getUMActivity().showMessage("不支持此格式文件");
    }
			
		//复制单个文件  
	private static int copyFile(String oldPath, String newPath) {  
	    try {  
	        int bytesum = 0;  
	        int byteread = 0;  
	        File oldfile = new File(oldPath);  
	        if (!oldfile.exists()) {//文件不存在时  
	            return 1;  
	        }  
	        InputStream inStream = new FileInputStream(oldPath); //读入原文件  
	        FileOutputStream outStream = new FileOutputStream(newPath);  
	        byte[] buffer = new byte[1444];  
	        while ((byteread = inStream.read(buffer)) != -1) {  
	            outStream.write(buffer, 0, byteread); 
	        }  
	        outStream.flush();
	        outStream.close();  
	        inStream.close();  
	        return 0;  
	    }  
	    catch (Exception e) {  
	    	Log.i("复制单个文件操作出错");  
	        e.printStackTrace();  
	        return 2;  
	    }  
	}
	
	/**
	 * Camera shared by openFlash and closeFlash. It holds the camera that openFlash opened until
	 * closeFlash releases it, or the scanner's camera while CameraManager has an instance.
	 */
	private static Camera m_Camera = null;

	/**
	 * Name of the last generated QR image, written by createTwocodeImage on every call.
	 */
	private static String codeName;
	/**
	 * 关闭手机Flash灯
	 */
	public static void closeFlash(UMEventArgs args) {
		RTHelper.enterService(UMDevice.class,"closeFlash",args);
        try{  
        	// When the barcode scanner's CameraManager exists, its camera is reused and left open
        	// afterwards. Otherwise the camera from an earlier openFlash call is reused, and a new
        	// one is opened only when none is held.
        	if(CameraManager.get() != null) {
        		m_Camera = CameraManager.get().getCamera();
        	} else if (m_Camera == null) {
        		m_Camera = Camera.open();  
        	}
            Camera.Parameters parameters = m_Camera.getParameters();  
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);  
            m_Camera.setParameters(parameters);  
            m_Camera.startPreview();  
            // Only a camera this class owns is released and cleared. The scanner's camera stays
            // with CameraManager.
            if (CameraManager.get() == null) {
                m_Camera.release();
                m_Camera = null;
            }
            // The callback and exitService run only on success. Any exception, such as a busy or
            // missing camera, is swallowed and no callback is made.
            RTHelper.execCallBack(args);
            RTHelper.exitService(UMDevice.class,"closeFlash",args);
        }catch (Exception ex){ 
        } 
	}
	
	/**
	 * 开启手机Flash灯
	 */
	public static void openFlash(UMEventArgs args) {
		RTHelper.enterService(UMDevice.class,"openFlash",args);
        try{  
        	// Without a scanner, a new Camera is opened on every call. It is kept in m_Camera with
        	// the torch on, so closeFlash must be called to turn the torch off and release the
        	// camera.
        	if(CameraManager.get() != null) {
        		m_Camera = CameraManager.get().getCamera();
        	} else {
        		m_Camera = Camera.open();  
        	}
            Camera.Parameters parameters = m_Camera.getParameters();  
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);  
            m_Camera.setParameters(parameters);  
            // Torch mode is applied and preview is started on the same camera before the callback
            // runs.
            m_Camera.startPreview();  
            RTHelper.execCallBack(args);
            RTHelper.exitService(UMDevice.class,"openFlash",args);
        }catch (Exception ex){  
           //开启出错原因
        } 
	}
	
	/**
	 * Starts an identity-check activity in another app by explicit component. It passes six string
	 * extras from args and waits for request code 9999. The UMEventArgs is returned at once and
	 * stays empty until the result listener fills in requestCode, resultCode and data and runs the
	 * callback.
	 */
	public static UMEventArgs openAuthentication(UMEventArgs args) {
        final UMActivity act =args.getUMActivity();
		final UMEventArgs umargs = new UMEventArgs(act);
		final String callback = args.getString("callback","");
	    final int REQUEST_CODE = 9999;
		Intent intent = new Intent();
		ComponentName cn = new ComponentName("com.asiainfo.cm10085",
				"com.asiainfo.cm10085.IdentityAuthenticationActivity");
		intent.setComponent(cn);
		intent.putExtra("transactionID", args.getString("transactionID"));
		intent.putExtra("billId", args.getString("billId"));
		intent.putExtra("account",  args.getString("account"));
		intent.putExtra("channelCode",  args.getString("channelCode"));
		intent.putExtra("provinceCode", args.getString("provinceCode"));
		intent.putExtra("signature", args.getString("signature"));
		act.startActivityForResult(intent, REQUEST_CODE);
		// Registering the listener right after the start is enough, because the result is
		// delivered later on the main thread.
		act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
			@Override
			public void onUMActivityResult(UMActivity activity,
					int requestCode, int resultCode, Intent data) {
				try{
				Bundle bundle =data.getExtras();
				boolean result = bundle.getBoolean("result",false);
				String idCardJson =data.getStringExtra("idCard");
				// The result is assembled as JSON text by concatenation, with idCard placed
				// between quotes as received. For example, result true and idCard X give
				// {"result":true,"idCard":"X"}.
				String retStr =  "{\"result\":" + result + ",\"idCard\":\""+idCardJson+"\"}";
				umargs.put("requestCode", requestCode);
				umargs.put("resultCode", resultCode);
				umargs.put("data",retStr);
				if(!Common.isEmpty(callback)){
					activity.run(callback, umargs); 
				}
				}catch(Exception ex){
					
				}
			}
		});
		return umargs;
	}
	
	/**
	 * Takes a photo with the system camera into a new random file. The camera writes to that
	 * file's URI, and the listener rotates the image upright from its EXIF data, optionally writes
	 * a compressed copy, then binds and calls back with the path.
	 */
	public static void openCamera(UMEventArgs args) {
		final UMActivity act =args.getUMActivity();
		final File albumPath = UMFile.getExternalDirRandomFileName(args.getUMActivity(),"jpg");
		final String  bindfield = args.getString("bindfield");
		final String callback = args.getString("callback","");
		args.put("albumpath", albumPath.getPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
        // EXTRA_OUTPUT makes the camera write the full-size image to albumPath, and return-data
        // false asks it not to put a thumbnail into the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://"+albumPath.getPath()));
        intent.putExtra("return-data", false);
        // 这里在跳转到相机前，存储参数信息（含图片地址）。如此规避内存不足Map数据丢失的问题。
        final Object callbackObject = args.get("callback_object");
        // The args, including albumpath, are saved under "filesimg". commit writes synchronously,
        // so the text is stored before this method returns. The listener rebuilds args from this
        // text instead of from the intent.
        act.startActivityForResult(intent, 1000);
        act.getSharedPreferences("cameraimgname",
        Context.MODE_PRIVATE).edit().putString("filesimg", args.toString())
        .commit();
		act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
			@Override
			public void onUMActivityResult(UMActivity activity,
					int requestCode, int resultCode, Intent data) {
				// A cancelled or failed capture returns without a callback or binding.
				if (resultCode != Activity.RESULT_OK) {
					return;
				} 
				 switch (requestCode) {
				 case 1000:
					UMEventArgs newArgs =new UMEventArgs(activity);
					// 通过存储的图像地址信息还原参数数据，而不能通过生成的Intent返回数据，解决拍照原界面还原后数据丢失的问题
	                String videoPath = activity.getSharedPreferences(
	                        "cameraimgname", Activity.MODE_PRIVATE).getString("filesimg",
	                        "");
	                // 去掉前后的括号，按分隔符拆分数据，并重新获取参数信息
	                String argst = (String) videoPath
	                        .subSequence(1, videoPath.length() - 1);
	                // A value that contains a comma or "=" is cut at that character. For example,
	                // "k=a=b" restores k as "a".
	                String[] st = argst.split(",");
	                for (int i = 0; i < st.length; i++) {
	                    String[] pair = st[i].split("=");
	                    String key = "", value = "";
	                    if (pair.length >= 2) {
	                        key = pair[0].trim();
	                        value = pair[1].trim();
	                        newArgs.put(key, value);
	                    } 
	                }
	                String albumpath =newArgs.getString("albumpath");
					// 相机拍摄后会自动旋转一定度数，对图片进行反向旋转，是照片朝上
					if (readPictureDegree(albumpath)!=0) {
						UMEventArgs tempArgs =new UMEventArgs(args.getUMActivity());
						tempArgs.put("srcpath", albumpath);
						tempArgs.put("savepath", albumpath);
						tempArgs.put("angle", readPictureDegree(albumpath)+"");
						albumpath = rotaingImageView(tempArgs);
					}
				  /** 判断是否要对图片进行压缩，并返回压缩后的目标地址 **/
	                if (newArgs.containkey("compressionRatio")) {
	                	compressionPhoto(activity,newArgs,albumpath);
					}
	                // The path is stored under the key named by bindfield, or under imgPath when
	                // bindfield is absent, and always under imgPath as well.
	                newArgs.put(newArgs.getString("bindfield","imgPath"),albumpath);
	                newArgs.put("imgPath",albumpath);
	                newArgs.remove("albumpath");
	                try {
						if(!Common.isEmpty(newArgs.getString("callback",""))){
                            //把回调对象追加到回调参数中
						    newArgs.put("callback_object",callbackObject);
                            newArgs.put("status", "success");
							RTHelper.execCallBack(newArgs);
						}
					} catch (Exception e) {
                    }
				    // Binding runs whether or not a callback was present.
				    activity.getUMContext().setValue(newArgs.getString("bindfield"),albumpath);
				    activity.onDatabinding();
					break;
				
				}
				
			}

			
		});
		args.setUMActivity(act);
	}
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Normal, flipped or missing
	 * orientations give 0, and so does a file that cannot be read.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	/**
	 * Loads srcpath through UMFile.compressBitmap with 800 and 1200, rotates it by angle, and
	 * writes it as JPEG quality 100 to savepath. savepath defaults to srcpath, so the source is
	 * overwritten. The resolved save path is returned.
	 */
	public static String rotaingImageView(UMEventArgs args) throws Error {
		// If angle is missing or not an integer, the rotation stays at 100 degrees.
		int angle = 100;
		try{
			angle = Integer.parseInt(args.getString("angle"));
		}catch(Exception e){
			
		}
        String srcpath =args.getString("srcpath");            // 获取原图片的路径
        String savepath =args.getString("savepath");        // 获取存储旋转后图片的路径
        if (TextUtils.isEmpty(srcpath)) {
			// An empty srcpath stops the method with an Error before any file is touched.
			throw new Error("srcpath不能为空");
		}
        if (TextUtils.isEmpty(savepath)) {
			savepath =srcpath;
		}
        srcpath = ThirdControl.getFile(args.getUMActivity(),srcpath).getAbsolutePath();
        savepath = ThirdControl.getFile(args.getUMActivity(),savepath).getAbsolutePath();
        // The resolved save path is written back so that a callback reading args sees the absolute
        // path.
        args.put("savepath", savepath);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Log.i("angle2=" + angle);
        // 创建新的图片
        Bitmap bitmap =UMFile.compressBitmap(srcpath, 800,1200); 
        // The filter flag smooths the rotated pixels. The output bitmap's size grows to hold the
        // rotated bounds, so a 90-degree turn swaps width and height.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File file = new File(savepath);
        FileOutputStream out = null;
        try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			 // The isRecycled checks let both bitmaps be released safely. For an identity matrix,
			 // createBitmap can return the same instance as its source.
			 if (!bitmap.isRecycled()) {
                 bitmap.recycle();
             }
            if (!resizedBitmap.isRecycled()) {
            	resizedBitmap.recycle();
             }
            // The callback runs only when args name a callback or a callback object. This lets
            // openCamera use the method for rotation alone.
            if (args.containkey("callback_object") || args.containkey("callback")) {
    		    RTHelper.execCallBack(args);
    		}
		}
       return file.toString();
    }
	/**
	 * Writes a JPEG copy of albumpath beside it, with "_compress" before the extension, at quality
	 * compressionRatio times 100. The copy's path is recorded in newArgs as compressImgPath.
	 */
	public static void compressionPhoto(UMActivity activity,UMEventArgs newArgs, String albumpath) {
		/** 获取要压缩的比率 **/
        String compreStr = newArgs.getString(
                "compressionRatio", "0.5");
        // The ratio defaults to 0.5, which gives JPEG quality 50. A ratio of 0.8 gives 80.
        Float compressionRatio = Float
                .valueOf(compreStr);

        /** 获取要压缩的图片 **/
        Bitmap bm = BitmapUtil.newFile(activity,albumpath);
        // albumpath must contain a dot. For /x/a.jpg, savePath is /x/a and compressImg is
        // /x/a_compress.jpg.
        String savePath = albumpath.substring(0,
                albumpath.lastIndexOf("."));
        String compressImg = savePath
                + "_compress"
                + albumpath.substring(albumpath
                        .lastIndexOf("."));
        newArgs.put("compressImgPath", compressImg);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(compressImg);
            bm.compress(Bitmap.CompressFormat.JPEG,
                    (int) (compressionRatio * 100), fos);
            fos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
	}
	
	/**
	 *获取手机号码 
	 */
	public static String getPhone(UMEventArgs args) {
		TelephonyManager tele= (TelephonyManager)args.getUMActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the SIM's line number as the telephony service reports it, which may be null or
		// empty when the SIM does not store it.
		return  tele.getLine1Number();//手机号码
	}
	
	/**
	 * 获取App相册路径
	 */
	public static String getAppAlbumPath(UMEventArgs args) {
        // Returns a fixed folder path under external storage, always ending with a slash. The
        // directory itself is not created.
        return Environment.getExternalStorageDirectory().getAbsolutePath().toString()+"/temp/";
	}
	
		/**
	     * 选择是拍照还是相册
	     */
	public static void capturePhoto(UMEventArgs args){
		AlertDialog dialog=null;
	    final File albumPath = UMFile.getExternalDirRandomFileName(args.getUMActivity(),"jpg");
	    final String callback  = args.getString("callback","");
	    final String  bindfield = args.getString("bindfield");
	    // Stored as text. Any value other than "false" turns on cropping after a gallery pick.
	    String isNeedCorp = args.getString("isneedcorp","false");
	    final Object callbackObject = args.get("callback_object");
	    args.put("albumpath", albumPath.getPath());
	    // savePhoto must run before the dialog opens, because the camera branch rebuilds its args
	    // from the "fileimg" text it stores.
	    final UMActivity act = savePhoto(args,isNeedCorp);
	    act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
	    	public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK) {
					return;
				} 
	    	switch (requestCode) {
	    	// Camera result. As in openCamera, args are rebuilt from the saved text and
	    	// callback_object is restored from the closure, but no EXIF rotation is done here.
	    	case 1: {  //打开相机回调操作
                String videoPath = activity.getSharedPreferences(
                        "cameraimgname", Activity.MODE_PRIVATE).getString("fileimg",
                        "");
                // 去掉前后的括号，按分隔符拆分数据，并重新获取参数信息
                String argst = (String) videoPath
                        .subSequence(1, videoPath.length() - 1);
                String[] st = argst.split(",");
                UMEventArgs newArgs =new UMEventArgs(activity);
                for (int i = 0; i < st.length; i++) {
                    String[] pair = st[i].split("=");
                    String key = "", value = "";
                    if (pair.length >= 2) {
                        key = pair[0].trim();
                        value = pair[1].trim();
                        newArgs.put(key, value);
                    } 
                }
                String albumpath =newArgs.getString("albumpath");
				/** 判断是否要对图片进行压缩，并返回压缩后的目标地址 **/
                if (newArgs.containkey("compressionRatio")) {
                	compressionPhoto(activity,newArgs, albumpath);
				}
                // The path is stored under the key named by bindfield and under imgPath.
                newArgs.put(newArgs.getString("bindfield"),albumpath);
                newArgs.put("imgPath",albumpath);
                newArgs.remove("albumpath");
                try {
					if(!Common.isEmpty(newArgs.getString("callback",""))){
                        //把回调对象追加到回调参数中
					    newArgs.put("callback_object",callbackObject);
						RTHelper.execCallBack(newArgs);
					}
				} catch (Exception e) {
                }
			    activity.getUMContext().setValue(newArgs.getString("bindfield"),albumpath);
			    activity.onDatabinding();
				break;
	    	}
	    	// Requests 3 and 12311 share this branch. A gallery pick with cropping turned on
	    	// starts the crop and returns, and the crop's result re-enters this listener as 12311.
	    	case 3:
	    	case 12311: {  //相册选择及裁剪回调操作
	    		String iscorp = getShearCompression(activity, "isneedcorp");
	    		// The crop starts only for the gallery result itself (request 3) and only when the
	    		// flag is not "false". A stored flag that is missing reads as "", which also turns
	    		// cropping on.
	    		if (requestCode != 12311 && !iscorp.equals("false")) {
	    			if (data == null) {
	    				return;
	    			}
	    			Uri uri = data.getData();
	    			// The crop writes a 640 by 640 image to albumPath, which is then reported as
	    			// the picked path.
	    			cropImageUri(activity, uri, 640, 640, 12311, albumPath.getAbsolutePath());
	    		} else {
	    			String albumpath;
	    			if (iscorp.equals("false")) {
	    				if (data == null) {
	    					return;
	    				}
	    				// Without cropping, the picked content URI is turned into a file path
	    				// through the media store.
	    				albumpath = getUriToPath(activity, data.getData());
	    			} else {
	    				albumpath = albumPath.getAbsolutePath();
	    			}
	    			// This branch updates the original args held by the closure, unlike the camera
	    			// branch, which works on rebuilt args.
	    			args.put(args.getString("bindfield"), albumpath);
	    			args.put("imgPath", albumpath);
	    			args.remove("albumpath");
	    			try {
	    				if (!Common.isEmpty(args.getString("callback", ""))) {
	    					args.put("callback_object", callbackObject);
	    					RTHelper.execCallBack(args);
	    				}
	    			} catch (Exception e) {
	    			}
	    			activity.getUMContext().setValue(bindfield, albumpath);
	    			activity.dataBinding();
	    		}
	    		break;
	    	}
	    		default:
	    			break;
	    	}
	    }
	    });
		args.setUMActivity(act);
	    // dialog is a local variable, so a new dialog is built on every call.
	    if (dialog == null) {
	    	   dialog = new AlertDialog.Builder(args.getUMActivity()).setItems(new String[] { "打开相机", "打开相册", }, 
	    		new UMDialogListener (act, args){
	    		public void onClick(DialogInterface dialog, int which) {
	    			Intent intent=null;
	    			 // Item 0 is the camera. Any other item opens the gallery picker.
	    			 if(which==0){//打开相机
	    				 intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
	    	             intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://"+albumPath.getPath()));
	    	             intent.putExtra("return-data", false);
	    	             act.startActivityForResult(intent, 1);
	    	              
	    	         } else {
	    	        	 intent = new Intent(Intent.ACTION_PICK);
	                     intent.setDataAndType(
	                      MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*"); 
	                     // The gallery picker is started from the activity held by the dialog
	                     // listener's own args, with request code 3.
	                     UMEventArgs args = getEventArgs();
	                     args.getUMActivity().startActivityForResult(intent, 3);
	    	         }
	    		}
	    		}).create();
	   }
	   if(!dialog.isShowing()){
	    dialog.show();
	   }	    
	   
	}
	/**
	 * 保存回调信息
	 * @param args
	 * @return
	 */
	public static UMActivity savePhoto(UMEventArgs args,String isNeedCorp) {
		UMActivity act =args.getUMActivity();
        // 这里在跳转到相机或相册前，存储参数信息。如此规避内存不足Map数据丢失的问题。
        SharedPreferences.Editor edit=act.getSharedPreferences(
        "cameraimgname", Context.MODE_PRIVATE).edit();
        edit.putString("fileimg",args.toString());
        edit.putString("isneedcorp",isNeedCorp);
        edit.commit();
		return act;
	}
	 
	/**
	 * Lets the user pick a video and runs callback with its file path under "path". The listener
	 * is registered before the picker starts, and it does nothing when callback is empty, the
	 * result is not OK, or data is null.
	 */
	public static void captureVideo(UMEventArgs args){
		String callback  = args.getString("callback","");
		final UMActivity act = args.getUMActivity();
		act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
			@Override
			public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
				UMEventArgs newArgs = new UMEventArgs(activity);
			    if(Common.isEmpty(callback)) {
			    	return;
			    }
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				if (data==null) {
					return;
				}
				android.net.Uri  uri = data.getData();
				 // The media store DATA column is the same "_data" column for images and videos,
				 // so the image constant also reads a video's file path.
				 String[] proj = { android.provider.MediaStore.Images.Media.DATA };  
			     Cursor cursor = act.managedQuery(uri, proj, null, null, null);
			     int column_index = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
			     cursor.moveToFirst();
			     String path = cursor.getString(column_index);
			     newArgs.put("path", path);
			     activity.run(callback, newArgs);
			}
		});
		args.setUMActivity(act);
		Intent intent=null;
		intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(
				MediaStore.Images.Media.INTERNAL_CONTENT_URI, "video/*");
		args.getUMActivity().startActivityForResult(intent, 3);

	}
	
	//条形码或二维码扫描
	public static void captureTwodcode(UMEventArgs args) {
		String callback  =  args.getString("callback","");
		String binderfiled = args.getString("bindfield","");
		String afteraction  = args.getString("afteraction","");
		String framewidth   = args.getString("framewidth","150");
        String frameheight  = args.getString("frameheight","80");
        String frametext    = args.getString("frametext","对准二维码，条形码进行扫描");
        String isVisible    = args.getString("framevisible","true");
        String frameleft   = args.getString("frameleft","0");
        String frametop    = args.getString("frametop","0");
        String frameclose    = args.getString("frameclose","false");
        String hastoast   = args.getString("hastoast","false") ;
        String formatcode   = args.getString("formatcode","");  //数据类型
        final UMActivity ctx =args.getUMActivity();
        Bundle bundle = new Bundle();
        bundle.putString("framewidth", framewidth );
        bundle.putString("frameheight", frameheight  );
        bundle.putString("frametext", frametext   );
        bundle.putString("framevisible", isVisible  );
        bundle.putString("frameleft", frameleft);         
        bundle.putString("frametop",frametop  );
        bundle.putString("frameclose", frameclose);
        bundle.putString("hastoast", hastoast);
        bundle.putString("formatcode",formatcode);
        @SuppressWarnings("unused")
        final Object callbackObject = args.get("callback_object");
        Intent intent = new Intent(ctx,UMTwoDCodeActivity.class);
        intent.putExtras(bundle);
        ctx.setOnUMActivityResultListener(new OnUMActivityResultListener() {
			@Override
			public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
				// Only request 32142 is handled. A null result intent, such as after a cancel,
				// produces no binding or callback.
				if (requestCode==32142) {
					try {
						if (data!=null) {
							args.put("umdcode", data.getStringExtra("code"));
							activity.getUMContext().setValue(binderfiled,data.getStringExtra("code"));
							activity.onDatabinding();
							// When callback is set, the method returns after the callback, so
							// afteraction is used only when no callback is given.
							if (!Common.isEmpty(callback)) {
								RTHelper.execCallBack(args);
								return;
							}
							if (!Common.isEmpty(afteraction)) {
									activity.run(afteraction, args);
							}
						} 
					} catch (Exception e) {
					}
				}
			}
		});
        ctx.startActivityForResult(intent, 32142);
    }
	
	// 联系人查询字段
	private static final String[] PHONES_PROJECTION = new String[] {
			"display_name", "data1", "photo_id", "contact_id" };
	private static final int UPTATE_INTERVAL_TIME = 1000;
	/**
	 * Time of the last shake event that passed the allowShake gate, set by sensorEventListener.
	 */
	private static long lastUpdateTime;
	/**
	 * Args of the latest listenGravitySensor call. sensorEventListener reads the activity, options
	 * and callback from here.
	 */
	private static UMEventArgs newArgs;
	/**
	 * Returns all phone entries as a JSON array of {"phone","name"} objects. A contact with two
	 * numbers appears twice. The result is only returned, not put into args. With no activity the
	 * method returns "[]", and a null cursor gives an empty array.
	 */
	public static String getAddrBook(UMEventArgs args) {
		RTHelper.enterService(UMCtx.class,"getAddrBook",args);
		UMActivity mContext = args.getUMActivity(); 
		if(mContext==null)return "[]";
		ContentResolver resolver = mContext.getContentResolver();
		Cursor pCur= resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		JSONArray addr = new JSONArray();
		int index = 0;
		if(pCur!=null){
			while (pCur.moveToNext()) {
				 JSONObject item = new JSONObject(); //将每一个人的的通讯信息对象化
					try {
						item.put("phone", pCur.getString(1));
						item.put("name", pCur.getString(0));
						// index counts the rows actually added, so a row whose put fails leaves no
						// gap in the array.
						addr.put(index++, item);
					} catch (Exception e) {}
				}
			 pCur.close();
		}
		RTHelper.execCallBack(args);
		RTHelper.exitService(UMCtx.class,"getAddrBook",args);
		return addr.toString();
	}
	
	/**
	 * Only enters and exits the RTHelper service and returns "success". No contact is written.
	 */
	public static String addAddrBook(UMEventArgs args){
		RTHelper.enterService(UMCtx.class,"addAddrBook",args);
		RTHelper.exitService(UMCtx.class,"addAddrBook",args);
		return "success";
	}
	/*********************打开相册选择图片***************************/
	public static void openPhotoAlbum(UMEventArgs args) {
		// The permission request is asynchronous, and the picker below starts without waiting for
		// the user's answer.
		getRWStoragePermission(args.getUMActivity());
		String callback = args.getString("callback");
		final Object callback_obj =  args.get("callback_object");
		
        final File albumPath = UMFile.getExternalDirRandomFileName(args.getUMActivity(),"jpg");
		final String bindfield = args.getString("bindfield");
		 String isNeedCorp = args.getString("isneedcorp","false");
		 
		 args.put("albumpath", albumPath.getPath());
		 final UMActivity act = savePhoto(args, isNeedCorp);
		 act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
			@Override
			public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				String iscorp = getShearCompression(activity, "isneedcorp");
				// The same crop decision as in capturePhoto. A missing isneedcorp value reads as
				// "", which is not "false", so cropping is turned on.
				if (requestCode != 12311 && !iscorp.equals("false")) {
					if (data==null) {
						return;
					}
					Uri uri = data.getData();
					cropImageUri(activity, uri, 640, 640, 12311, albumPath.getAbsolutePath());
				} else {
	                UMEventArgs newArgs =new UMEventArgs(activity);
                	// Args are rebuilt from the "fileimg" text that savePhoto stored, so keys such
                	// as callback, compressionRatio and albumpath come back as strings.
                	String videoPath = getShearCompression(activity, "fileimg");
                    // 去掉前后的括号，按分隔符拆分数据，并重新获取参数信息
                    String argst = (String) videoPath
                            .subSequence(1, videoPath.length() - 1);
                    String[] st = argst.split(",");
                    for (int i = 0; i < st.length; i++) {
                        String[] pair = st[i].split("=");
                        String key = "", value = "";
                        if (pair.length >= 2) {
                            key = pair[0].trim();
                            value = pair[1].trim();
                            newArgs.put(key, value);
                        } 
                    }
	                String albumpath ="";
	                if (iscorp.equals("false")) {
	                	 if (data==null) {
	                		 return;
	                 	}
	                	albumpath =getUriToPath(activity,data.getData());		
	                }else{
	                    // With cropping on, the stored albumpath is the same random file that the
	                    // crop wrote to.
	                    albumpath = newArgs.getString("albumpath");
	                }
	                newArgs.put("imgPath",albumpath);
	                newArgs.remove("albumpath");
					
				  /** 判断是否要对图片进行压缩，并返回压缩后的目标地址 **/
	                if (newArgs.containkey("compressionRatio")) {
	                	compressionPhoto(activity,newArgs,albumpath);
					}
	                try {
						if(!Common.isEmpty(newArgs.getString("callback",""))){
	                            //把回调对象追加到回调参数中
						    newArgs.put("callback_object",callback_obj);
	                        newArgs.put("status", "success");
							RTHelper.execCallBack(newArgs);
						}
					} catch (Exception e) {
	                }
				    // bindfield comes from the closure, not from the rebuilt args.
				    activity.getUMContext().setValue(bindfield,albumpath);
				    activity.dataBinding();
	       } 
		 }
		 });
		 args.setUMActivity(act);
		 Intent intent = new Intent(Intent.ACTION_PICK);
		 intent.setDataAndType(
				 MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
		 args.getUMActivity().startActivityForResult(intent, 3);
	}
	

	 /** 
     * 通过uri获取文件的绝对路径
     *  
     * @param uri 
     * @return  
     */  
    public static String getUriToPath(Context context,Uri uri) {  
    	String[] columns = new String[]{MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA};
    	ContentResolver cr = context.getContentResolver(); 
        Cursor cur = cr.query(uri, columns,null,null,null);
        if(cur==null)return uri.getPath();
        if(cur.moveToFirst()){
        	  int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        	  return cur.getString(photoPathIndex);
        }
        return "";
    }  

	/**
	 * Reads one string from the "cameraimgname" preferences, or "" when it is absent. It is used
	 * for the stored args text and for the crop flag.
	 */
	public static String getShearCompression(Activity act,String key) {
		return act.getSharedPreferences("cameraimgname", Context.MODE_PRIVATE).getString(key, "");
	}
	
	/**
	 * Starts the crop activity with a 1:1 frame, output size outputX by outputY, and scaling on.
	 * The cropped JPEG is written to outputPath instead of being returned in the intent. The
	 * result arrives with the given requestCode. If no installed app handles this action,
	 * startActivityForResult throws ActivityNotFoundException.
	 */
	public  static void cropImageUri(Activity activity,Uri uri,int outputX,int outputY,int requestCode,String outputPath) {
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    intent.putExtra("crop","true");
	    intent.putExtra("aspectX", 1); // 裁剪框比例
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", outputX);    // 输出图片大小
	    intent.putExtra("outputY", outputY);
	    intent.putExtra("scale", true);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://"+outputPath));
	    intent.putExtra("return-data", false);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    intent.putExtra("noFaceDetection", true);
	    activity.startActivityForResult(intent,requestCode);
	}
	
	/**
	 * Opens UMMapActivity with every arg copied into the extras as a string, so the map screen
	 * reads its options by the same keys.
	 */
	public static void gotoMapView(UMEventArgs args){
		final UMActivity ctx =args.getUMActivity();
		Intent intent = new Intent(ctx,UMMapActivity.class);
		Bundle mBundle = new Bundle();  
        boolean around = false;
		boolean keyw = false;
        Iterator<String> it = args.keySet().iterator();  
        while(it.hasNext()){  
        	String key = it.next();  
        	mBundle.putString(key, args.getString(key));
        	if((key.equalsIgnoreCase("aroundpoi") && (args.getString(key).equalsIgnoreCase("true")))){
        		around = true;
            }
            
            if((key.equalsIgnoreCase("keyword") && (!args.getString(key).equalsIgnoreCase("")))){
                keyw = true;
            }
       }
       intent.putExtras(mBundle);
       ctx.startActivity(intent);
	}
	
	/**
	 * Asks the LocationProcessor from LocationFactory for a location built from args. what == -1
	 * runs the method named by the "error" key, and any other value passes args to
	 * RTHelper.execCallBack. A destroy listener stops the processor with the activity. exitService
	 * runs before the location arrives.
	 */
	public static void getLocation(UMEventArgs args) {
		RTHelper.enterService(UMDevice.class,"getLocation",args);
		final LocationProcessor process = LocationFactory.getProcessor(args.getUMActivity());
		process.location(process.getLocationInfo(args), new SimpleCallback() {
 			@Override
			public void callback(int what, Object value) {
				if (what==-1) {
					String method =args.getString("error");
					args.getUMActivity().run(method, args);
				}else{
					RTHelper.execCallBack(args);
				}
			}
		});
		args.getUMActivity().addDestroyListener(new OnDestroyListener() {
			@Override
			public void onDestroy() {
			  if(process!=null)process.destroy();	
			}
		});
		RTHelper.exitService(UMDevice.class,"getLocation",args);
	}
	
	/**
	 * 高德上传地址
	 * */
	public static void uploadLocation(UMEventArgs args){
		RTHelper.enterService(UMDevice.class,"uploadLocation",args);
		final LocationProcessor process = LocationFactory.getProcessor(args.getUMActivity());
		if(process instanceof AMapLocProcessor ){
			AMapLocProcessor amap = (AMapLocProcessor)process;
			amap.uploadLocation(args);
		}
		
		RTHelper.exitService(UMDevice.class,"uploadLocation",args);
	}
	
	//获取当前定位状态
	public static boolean getGPSState(UMEventArgs args) {
		// Checks only the GPS provider. Network location being on does not make this return true.
		LocationManager lm = (LocationManager)args.getUMActivity().getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * Splits receive on commas into one main recipient and extra recipients. For example, "a,b,c"
	 * with cc "d" gives main a, extras [b,c] and cc [d]. A single recipient gives no extras, and
	 * cc is split or null.
	 */
	public static void sendMail(UMEventArgs args){
		args.check("receive");
        args.check("content");
		
		String receive = args.getString("receive","");
        String extra_cc = args.getString("cc", "");
        String title = args.getString("title");
		String content = args.getString("content");
		
		final UMActivity ctx =args.getUMActivity();
		
		// cc must be longer than one character for this branch. With several recipients and a
		// one-character cc, control falls to the last branch, which passes the whole receive
		// string as the main recipient.
		if(receive.length()>1 && receive.split(",").length>1 && extra_cc.length()>1){
			String [] receives = new String[receive.split(",").length-1];
			String [] ccs = extra_cc.split(",");
			receives = Arrays.copyOfRange(receive.split(","), 1, receive.split(",").length);
			String single_receive =  receive.split(",")[0];
			UMDeviceResource.sendEmail(ctx, single_receive, title, content, receives, ccs);
		}else if(receive.length()>1 && receive.split(",").length>1 && extra_cc.length()<1){
			String [] receives = new String[receive.split(",").length-1];
			String [] ccs = null;
			receives = Arrays.copyOfRange(receive.split(","), 1, receive.split(",").length);
			String single_receive =  receive.split(",")[0];
			UMDeviceResource.sendEmail(ctx, single_receive, title, content, receives, ccs);
		}else{
			String [] receives = null;
			String [] ccs = TextUtils.isEmpty(extra_cc) ? null : extra_cc.split(",");
			UMDeviceResource.sendEmail(ctx, receive, title, content, receives, ccs);
		}
	}
	
	//收信人，内容
	public static void sendMessage(UMEventArgs args){
		// The recipient and text are passed as given to UMDeviceResource.sendSMS.
		args.check("receive");
        args.check("message");

		String receive = args.getString("receive");
		String message = args.getString("message");
		UMDeviceResource device = new UMDeviceResource(args.getUMActivity());
		device.sendSMS(receive, message);
		
	}
	
	/**
	 * Alias that maps tel to receive and body to message, then calls sendMessage.
	 */
	public static void sendMsg(UMEventArgs args){
		args.put("receive", args.getString("tel"));
		args.put("message", args.getString("body"));
		sendMessage(args);
	}
	
	//收信人，内容，图片路径
	public static void sendMMS(UMEventArgs args){
		args.check("receive");
        args.check("message");
        args.check("imgpath");

		String receive = args.getString("receive");
		String message = args.getString("message");
		String imgpath = args.getString("imgpath");
		
		UMDeviceResource device = new UMDeviceResource(args.getUMActivity());
		device.sendCaixin(receive, message, imgpath);
		
	}
	
	/**
	 * Passes tel to UMDeviceResource.openCallPhone.
	 */
	public static void callPhone(UMEventArgs args){
		args.check("tel");
		String tel = args.getString("tel");
		UMDeviceResource device = new UMDeviceResource(args.getUMActivity());
		device.openCallPhone(tel);
	}
	
	/**
	获取当前窗口图片
	* @param args
	*/
	public static Bitmap getCaptureBitmap(UMEventArgs args) {
		final View view=args.getUMActivity().getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap drawingCache = view.getDrawingCache();
	    //获取状态栏高度
	    Rect frame = new Rect();
 		args.getUMActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    //获取屏幕长和高
		boolean hideStatus = args.getBoolean("frame", true);
		if(hideStatus){
			
		}
		int statusBarHeight = frame.top;
	    int width = args.getUMActivity().getWindowManager().getDefaultDisplay()  
	            .getWidth();  
	    int height = args.getUMActivity().getWindowManager().getDefaultDisplay()  
	            .getHeight();  
	  //去掉状态栏
	  Bitmap b = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, width, height - statusBarHeight);  
	  // The cropped bitmap is created before the cache is destroyed, because it is cut from the
	  // cache.
	  view.destroyDrawingCache();
	  return b;
	}
	
	/**
	保存联系人
	* @param args
	*/
	public static void saveContact(UMEventArgs args){
		args.check("tel");
		final UMActivity ctx =args.getUMActivity();
		
		UMEmployee employee = new UMEmployee();
		employee.setEmployeeName(args.getString("employeename"));
		employee.setMobile(args.getString("tel"));
		employee.setJobName(args.getString("jobname"));
		employee.setOrgName(args.getString("orgname"));
		employee.setAddress(args.getString("address"));
		employee.setOfficeEmail(args.getString("email"));
		employee.setOfficeTel(args.getString("officetel"));
		
		UMContactUtil.saveContactInfo(ctx, employee, args);
	}
	
	/**
	 * Returns the static time zone ID held by UMHRCalendarView, optionally binding it and always
	 * passing args to RTHelper.execCallBack.
	 */
	public static String getTimeZoneID(UMEventArgs args){
		if (args.containkey("bindfield")) {
			args.getUMActivity().getUMContext().setValue(args.getString("bindfield"), UMHRCalendarView.timeZone); 
			args.getUMActivity().dataBinding();
		}
		RTHelper.execCallBack(args);
		return UMHRCalendarView.timeZone;
	}
	
	/**
	 * Same as getTimeZoneID, but for the time zone display name.
	 */
	public static String getTimeZoneDisplayName(UMEventArgs args){
		if (args.containkey("bindfield")) {
			args.getUMActivity().getUMContext().setValue(args.getString("bindfield"), UMHRCalendarView.timeZoneName); 
			args.getUMActivity().dataBinding();
		}
		RTHelper.execCallBack(args);
		return UMHRCalendarView.timeZoneName;
	}
	
	//获取内存信息
    public static JSONObject getMemoryInfo(UMEventArgs args) {
        JSONObject object = new JSONObject();
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String line = "";
        try {
            FileReader fr = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(fr, 8192);
            while ((line = bufferedReader.readLine()) != null) {
                String[] str = line.split(":");
                try {
					object.put(str[0], str[1].trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            
            bufferedReader.close();
            fr.close();

        }
        catch (IOException e) {

        }

        if (args.containkey("bindfield")) {
            args.getUMActivity().getUMContext().setValue(args.getString("bindfield"), object);
            args.getUMActivity().dataBinding();
        }

        RTHelper.execCallBack(args);
        return object;
    }
    
    /**
     * Reports the data partition's total and available size in gigabytes as doubles under MemTotal
     * and MemFree.
     */
    public static JSONObject getInternalMemoryInfo(UMEventArgs args) {
    	JSONObject obj = new JSONObject();
        double[] romInfo = new double[2];
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        romInfo[0] = blockSize * totalBlocks;
        romInfo[1] = blockSize * availableBlocks;
        
        // Three divisions by 1024 turn bytes into gigabytes. For example, 4096-byte blocks times
        // 2,000,000 is 8,192,000,000 bytes, or about 7.63.
        for(int i = 0; i < 3; ++i) {
        	romInfo[0] /= 1024;
        	romInfo[1] /= 1024;
        }
        
        try {
			obj.put("MemTotal", romInfo[0]);
			obj.put("MemFree", romInfo[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        if (args.containkey("bindfield")) {
            args.getUMActivity().getUMContext().setValue(args.getString("bindfield"), obj);
            args.getUMActivity().dataBinding();
        }
        RTHelper.execCallBack(args);

        return obj;
    }
    
    /**
     * Reports the second storage volume's total and free size in gigabytes. Both stay 0 when there
     * is no such volume, when its path does not contain "sdcard", or when reflection fails.
     */
    public static JSONObject getExternalStorageInfo(UMEventArgs args) {
    	JSONObject obj = new JSONObject();
    	double[] sdCardInfo = new double[2];
    	StorageManager sm = (StorageManager) args.getUMActivity().getSystemService(Context.STORAGE_SERVICE);
    	try {
			//使用反射得到卷的路径
			Method getVolumePaths = sm.getClass().getMethod("getVolumePaths",null);
			String[] paths = (String[]) getVolumePaths.invoke(sm,null);
			int length = paths.length;
			// Index 0 is taken as built-in storage. Only a second path whose lowercase form
			// contains "sdcard" is measured.
			if(length > 1 && paths[1].toLowerCase().contains("sdcard")) {
				File sdcardDir=new File(paths[1]);
			    StatFs sf=new StatFs(sdcardDir.getPath());
			    long bSize=sf.getBlockSize();
			    long bCount=sf.getBlockCount();
			    long availBlocks=sf.getAvailableBlocks();
			    sdCardInfo[0] = bSize * bCount;//总大小    
			    sdCardInfo[1] =bSize * availBlocks;//可用大小
			    // Conversion to gigabytes is skipped when the total is 0.
			    if(sdCardInfo[0] > 0) {
			    	for(int i = 0; i < 3; ++i) {
			    		sdCardInfo[0] /= 1024;
			    		sdCardInfo[1] /= 1024;
			    	}
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
			obj.put("TotalSize", sdCardInfo[0]);
			obj.put("freeSize", sdCardInfo[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		if (args.containkey("bindfield")) {
            args.getUMActivity().getUMContext().setValue(args.getString("bindfield"), obj);
            args.getUMActivity().dataBinding();
        }
		RTHelper.execCallBack(args);
		
    	return obj;
    }
    
    /**
     * 屏幕截图
     */
    public static String screenshot(UMEventArgs args) {
    	String binderPath = args.getString("bindfield","");
    	String path = System.currentTimeMillis()+".png";
    	String outputPath = ThirdControl.getFile(args.getUMActivity(),path).getAbsolutePath();
    	View view = args.getUMActivity().getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap drawingCache = view.getDrawingCache();
		
		Rect frame = new Rect();
		args.getUMActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    int statusBarHeight = frame.top;
	    Log.i("TAG", "" + statusBarHeight);
	 
	    int width = args.getUMActivity().getWindowManager().getDefaultDisplay().getWidth();  
	    int height = args.getUMActivity().getWindowManager().getDefaultDisplay().getHeight();
	    
	    Bitmap b = Bitmap.createBitmap( drawingCache, 0, statusBarHeight, width, height - statusBarHeight);
	 
	    view.destroyDrawingCache();
    	
    	FileOutputStream fos = null;
    	try {
			fos = new FileOutputStream(outputPath);
			if (null != fos) {
				// PNG is lossless, so the quality value of 90 does not affect the output.
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
			
            if (!TextUtils.isEmpty(binderPath)) {
            	// The value is set in the UM context without a dataBinding call here.
            	args.getUMActivity().getUMContext().setValue(binderPath, outputPath);
            }
            
            args.put("outpath", outputPath);
            
    		RTHelper.execCallBack(args);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return outputPath;
    }
    
    /**
     * 控制键盘弹出收起
     */
    public static void controlKeyboard(UMEventArgs args) {
        UMActivity umActivity = args.getUMActivity();
        InputMethodManager imm = (InputMethodManager) umActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean flag = args.getBoolean("keyboardVisible",false);
        View view = args.getUMActivity().getControl(args.getString("viewId", ""));
        if (view==null) {
			return;
		}
        if(flag ) {
          imm.showSoftInput(view, 0);
        } else {
          // Hiding needs the view's window token, while showing needs the view itself.
          imm.hideSoftInputFromWindow (view.getWindowToken(), 0);
        }
    }
    
    /**如参数传入allFolders=true，则返回所有图片所在文件夹路径的数组，形如[{"path":"..."}]
     * 默认获取系统相机图片路径
     * @param args
     * @return
     */
    public static String getAlbumPath(UMEventArgs args) {
    	Map<String, String> map = buildImagesBucketList(args.getUMActivity());
    	String cb = args.getString("callback", "");
    	if (args.getString("allFolders").equals("true")) {
    		JSONArray jsArray = new JSONArray();
        	for (String key : map.keySet()) {
        		try {
        			JSONObject json = new JSONObject();
            		json.put("path",map.get(key));
            		jsArray.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        	if (!Common.isEmpty(cb)) {
        		RTHelper.execCallBack(args);
   			}
        	return jsArray.toString();
    	}
    	if (map.containsKey("Camera")) {
    		args.put("result", map.get("Camera"));
			if (!Common.isEmpty(cb)) {
	    		RTHelper.execCallBack(args);
			}
			return map.get("Camera");
		}
    	// Falls back to DCIM/100ANDRO/ when that folder exists on disk, and otherwise to
    	// DCIM/Camera/ without checking it.
    	String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString() + "/100ANDRO/";
        File file = new File(path);
        if (!file.exists()) {
        	 path = Environment.getExternalStoragePublicDirectory(
                     Environment.DIRECTORY_DCIM).toString() + "/Camera/";
		}
        return path;
    }
    
    /**
     * Maps each media-store bucket name to the folder of the first image seen in it. Later images
     * in the same bucket are ignored. The map is null when the query returns no rows.
     */
    public static Map<String, String> buildImagesBucketList(Context context) { 
    	long start = System.currentTimeMillis();
		String[] columns = new String[]{
		                MediaStore.Images.Media._ID,
		                MediaStore.Images.Media.BUCKET_ID,
		                MediaStore.Images.Media.PICASA_ID,
		                MediaStore.Images.Media.DATA,
		                MediaStore.Images.Media.DISPLAY_NAME,
		                MediaStore.Images.Media.TITLE,
		                MediaStore.Images.Media.SIZE,
		                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
		 };
		 ContentResolver cr = context.getContentResolver();
		 Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,null,null,null);
		 Map<String, String> map = null;
		 if(cur.moveToFirst()){
		     //图片ID
		     int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		     //图片的路径地址
		     int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		     //图片名
		     int photoNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
		     //图片标题
		     int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
		     //图片的大小
		     int photoSizeIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
		     //文件夹名
		     int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		     int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
		     int picastIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
		     int totalNum = cur.getCount();
		     map = new HashMap<String, String>();
		     do{
		         //获取文件夹名
		         String bucketName = cur.getString(bucketDisplayNameIndex);
		         if (!map.containsKey(bucketName)) {
					 String path = cur.getString(photoPathIndex);
					 String[] array= path.split("/");
					 // The last path segment is removed to leave the folder. For example,
					 // /s/DCIM/Camera/a.jpg becomes /s/DCIM/Camera/.
					 path =path.replace(array[array.length-1], "");
		        	 map.put(bucketName, path);
				 }
		     }while(cur.moveToNext());
		 }
		 cur.close();
		 long end = System.currentTimeMillis();
		return map;
	} 
    /** 
     * 读取手机联系人列表
     * @return 
     */  
    public static String getContactPerson(UMEventArgs args) {
    	PhoneContacts ctct = new PhoneContacts(args);
    	if (args.containkey("callback")) {
			String callback = args.getString("callback", "");
			if(!Common.isEmpty(callback)){
				ctct.getContacts();
				return "callback";
			}else{
				return "";
			}
		}else{
			return ctct.getContactsSync().toString();
		}
    }
    
    /**
     * 打开悬浮窗
     * @param args
     */
    public static void openTellWindowService(UMEventArgs args) {
    	View newView = null;
    	String height = args.getString("height");
    	String width = args.getString("width");
    	String opacity = args.getString("opacity","1");
    	String viewId = args.getString("viewId");
    	try {
			Class<?> clazz = Class.forName(viewId);
		    UMActivity uiActivity = args.getUMActivity();
		    IBinderGroup binderGroup = args.getUMActivity();
		    UMDslConfigure dslConfigure = new UMDslConfigure();
		    Method method = clazz.getMethod("getCurrentWindow", UMActivity.class, IBinderGroup.class,
		            UMDslConfigure.class);
		    newView = (View) method.invoke(clazz.newInstance(),uiActivity,binderGroup,dslConfigure);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
    	// If any reflection step failed, newView is still null here, and the service is started
    	// anyway.
    	ListeningCallService.setView(newView);
    	ListeningCallService.setProperty("width", width);
    	ListeningCallService.setProperty("height", height);
    	ListeningCallService.setProperty("opacity", opacity);
    	Intent service = new Intent(args.getUMActivity(), ListeningCallService.class);
		args.getUMActivity().startService(service); 
    }
    
    /**
     * 关闭悬浮框
     * @param args
     */
    public static void closeTellWindowService(UMEventArgs args) {
    	
    }
    
    /**
     * 批量发送短信
     * @param args
     */
    public static void SendMutilMessage(UMEventArgs args) {
    	 SmsManager smsManager = SmsManager.getDefault();
    	String phones = args.getString("phones");
    	String body = args.getString("content");
    	String[] phone = phones.split(",");
    	for (String pno : phone) {
			if (pno!=null && body!=null) {
				smsManager.sendTextMessage(pno, null, body, null, null); 
			}    		
		}
    	String sendSuccesed = "发送成功";
    	args.put("issend", sendSuccesed);
    	String cb = args.getString("callback", "");
		if(!Common.isEmpty(cb)){
			RTHelper.execCallBack(args);
		}
    }
    
    /**
     * FTP上传文件
     * @param args
     */
    public static void ftpUpload(UMEventArgs args) {
    	final String host = args.getString("host",args.getString("url"));
    	/** FTP端口号 **/
        final String port = args.getString("port");
        /** FTP用户名 **/
        final String username = args.getString("username");
        /** FTP密码  **/
        final String password = args.getString("password");
        /** FTP上传后的相对路径 **/
        final String remotePath = args.getString("remotePath");
        /** 要上传的文件 **/
        final String fileNamePath = args.getString("fileNamePath");
        /** 要上传的文件名称 **/
        final String fileName = args.getString("fileName");
        /** 上传文件名称转换 **/
        final String remoteFileName = args.getString("remoteFileName");
        /** 压缩比率 **/
        final String compressSize = args.getString("compressRatio");
        /** 全路径传输 **/
        final String localFileFullName = args.getString("localFileFullName");
        
        final Context cxt = args.getUMActivity();
        args.check("host");
        args.check("port");
        args.check("username");
        args.check("password");
        args.check("remotePath");
        Thread t = new Thread() {
        	@Override
        	public void run() {
        		 UMEventArgs resultArgs = upLoad(cxt,host, port, username, password, remotePath, fileNamePath, fileName, remoteFileName, compressSize, localFileFullName);
        			String cb = args.getString("callback","");
        			if(Common.isEmpty(cb)){
        				return;
        			}
        			resultArgs.getUMActivity().run(cb, resultArgs);
        	}
        };
        t.start();
    }
    
    /**
     * Logs into the FTP server and uploads one local file into remotePath, creating that directory
     * first. With compressRatio set, it uploads a recompressed JPEG copy instead. The outcome is
     * returned as status text in a new UMEventArgs, mostly under uploadstatus.
     */
    public static UMEventArgs upLoad(Context cxt,String host,String port,String username,String password,String remotePath,String fileNamePath,String fileName,String remoteFileName,String compressSize,String localFileFullName) {
    	UMEventArgs args = new UMEventArgs((UMActivity)cxt);
    	if(TextUtils.isEmpty(localFileFullName) && TextUtils.isEmpty(fileNamePath)) {
    		 args.put("downloadstatus","本地路径未设置");
    		 return args;
    	}
    	if(!TextUtils.isEmpty(localFileFullName)) {
			// localFileFullName overrides the directory and name. For example, /s/pics/a.jpg gives
			// fileNamePath /s/pics and fileName a.jpg.
			fileNamePath = localFileFullName.substring(0,localFileFullName.lastIndexOf("/"));
			fileName = localFileFullName.substring(localFileFullName.lastIndexOf("/")+1,localFileFullName.length());
			
		}
    	FTPClient ftpClient = new FTPClient();
        FileInputStream fis = null;
        try {
        	ftpClient.setConnectTimeout(10 * 1000);//设置连接超时时间
            //连接FTP服务器
        	if(host.startsWith("ftp://")) {
        		host = host.substring(6);
        	}
            ftpClient.connect(host, Integer.parseInt(port));
            //登陆FTP服务器
            boolean loginResult = ftpClient.login(username, password);
            //获取Reply Code
            int returnCode = ftpClient.getReplyCode();
            //如果登陆成功
            if (loginResult && FTPReply.isPositiveCompletion(returnCode)) {
                //如果要上传的目录不是以/结尾的话，进行处理
                if (!remotePath.endsWith("/")) {
                    remotePath = remotePath + "/";
                }
                
                //如果本地文件目录不是以/结尾的话，进行处理
                if (!fileNamePath.endsWith("/")) {
                	fileNamePath = fileNamePath + "/";
                }
                // Compression path. The file is copied into the app's external files directory,
                // decoded, and written as JPEG at quality compressRatio (an integer such as 60) to
                // external-root/fileName, and that file is the one uploaded.
                if(!TextUtils.isEmpty(compressSize)) {
                String thisPath = fileNamePath+fileName;
                String otherPath = args.getUMActivity().getExternalFilesDir(null).getPath()+"/"+fileName; 
                int status = copyFile(thisPath,otherPath);
                if(status == 1) {//文件不存在
                	args.put("uploadstatus","文件不存在!");
                	return args;
                }else if(status == 2) {//文件复制时出现异常
                	args.put("uploadstatus","文件压缩出错!");
                	return args;
                }
                //复制成功以后应该对新文件进行压缩
                Bitmap bitmap = BitmapFactory.decodeFile(otherPath);
                FileOutputStream fos = null;
                // compressSize is parsed as an integer, so a ratio like 0.5 is not accepted here,
                // unlike compressionPhoto.
                int size = Integer.parseInt(compressSize);
                try {
                    //压缩后的文件存放在外部存储根目录下，上传后删除
                    fos = new FileOutputStream(Environment.getExternalStorageDirectory().getPath().toString()+"/"+fileName);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, size, fos);
                    fos.flush();
                    fos.close();
                    bitmap.recycle();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath().toString()+"/"+fileName);
                }else{
               	 fis = new FileInputStream(fileNamePath + fileName);//文件根路径+文件名
                }
                //创建目录  
                ftpClient.makeDirectory(remotePath);  
                //设置目录路径
                ftpClient.changeWorkingDirectory(remotePath);
    			ftpClient.setBufferSize(1024); 
    			ftpClient.setControlEncoding("UTF-8");
    			ftpClient.enterLocalPassiveMode();
    			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);// 二进制文件
    			ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
    			//文件名
    			String oldName = new String(fileName.getBytes("GBK"), "iso-8859-1");
    			//上传文件，若远程文件名称有指定，则用远程文件名
    			String newName ;
    			boolean stored;
    			if(!TextUtils.isEmpty(remoteFileName)) {
    				      newName = new String(remoteFileName.getBytes("GBK"), "iso-8859-1");
       				      stored = ftpClient.storeFile(newName, fis);
    			}else{
    				      newName = oldName;
    		        	  stored = ftpClient.storeFile(oldName, fis);
    			}
    			// The file at external-root/fileName, where the compressed copy was written, is
    			// deleted after the transfer attempt.
    			File file = new File(Environment.getExternalStorageDirectory().getPath().toString()+"/"+fileName);
                if (file.exists()) {
                	file.delete();
                }
                if (stored) {
                args.put("uploadstatus","上传成功");
                args.put("uploadfilefullpath",remotePath+newName);
                } else {
                	args.put("uploadstatus","上传失败");
                }
            } else {
            	 args.put("uploadstatus","上传失败");
            }
        } catch (SocketTimeoutException e) {
        	 e.printStackTrace();
        	 args.put("downloadstatus","请求超时！");
        }catch (SocketException e) {
            e.printStackTrace();
            args.put("uploadstatus","FTP客户端出错！");
        } catch (IOException e) {
            e.printStackTrace();
            args.put("uploadstatus","FTP客户端出错！");
        } finally {
            try {
                if(fis != null) {
                    fis.close();
                }
                if (ftpClient != null) {
                    ftpClient.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                args.put("uploadstatus","关闭FTP连接发生异常！");
            }
        }
        return args;
    }
    
    /**
     * From Android M on, asks for external-storage write access with request code 100 if it is not
     * granted. The answer arrives later through the activity's permission callback.
     */
    private static void getRWStoragePermission(Activity context) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    			&& ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
    		ActivityCompat.requestPermissions(context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
    	}
    }
    
    /**
     * Reads the connection and file settings and runs downLoad on a new thread. host falls back to
     * url. When a callback is named, it runs with downLoad's result args from that thread.
     */
    public static void ftpDownload(UMEventArgs args) {
    	/** FTP服务器IP地址 **/
    	final String host = args.getString("host",args.getString("url"));
    	/** FTP端口号 **/
        final String port = args.getString("port");
        /** FTP用户名 **/
        final String username = args.getString("username");
        /** FTP密码  **/
        final String password = args.getString("password");
        /** 要下载的文件在FTP上的相对路径 **/
        final String remotePath = args.getString("remotePath");
        /** 要下载到本地的路径 **/
        final String fileNamePath = args.getString("fileNamePath");
        /** FTP要下载的文件 **/
        final String fileName = args.getString("fileName");
        /** 要下载到本地的路径目录 **/
        final String localPath = args.getString("localPath");
        /** 要下载到本地的文件名称 **/
        final String localFileName = args.getString("localFileName");
        /** 传输ftp文件全路径名字 **/
        final String remoteFileFullName = args.getString("remoteFileFullName");
        
        final Context cxt = args.getUMActivity();
        args.check("host");
        args.check("port");
        args.check("username");
        args.check("password");
        Thread t = new Thread() {
        	@Override
        	public void run() {
        		UMEventArgs resultArgs = downLoad(cxt,host, port, username, password, remotePath, fileNamePath, fileName, localPath, localFileName, remoteFileFullName);
            	String cb = args.getString("callback","");
    			if(Common.isEmpty(cb)){
    				return;
    			}
    			resultArgs.getUMActivity().run(cb, resultArgs);
        	}
        };
        t.start();
    }
    
    /**
     * Downloads one remote file into a local directory, creating the directory when missing. It
     * first checks that the remote file exists, so a missing file returns "文件不存在" without creating
     * anything locally. The status is reported under downloadstatus.
     */
    public static UMEventArgs downLoad(Context cxt,String host,String port,String username,String password,String remotePath,String fileNamePath,String fileName,String localPath,String localFileName,String remoteFileFullName) {
    	UMEventArgs args = new UMEventArgs((UMActivity)cxt);
    	if(TextUtils.isEmpty(remoteFileFullName) && TextUtils.isEmpty(remotePath)) {
    		 args.put("downloadstatus","ftp路径未设置");
    		 return args;
    	}
    	if(!TextUtils.isEmpty(remoteFileFullName)) {
			// remoteFileFullName overrides the remote directory and name, and the local directory
			// then comes from localPath. For example, /pub/a.zip gives remotePath /pub and
			// fileName a.zip.
			remotePath = remoteFileFullName.substring(0,remoteFileFullName.lastIndexOf("/"));
			fileName = remoteFileFullName.substring(remoteFileFullName.lastIndexOf("/")+1,remoteFileFullName.length());
			fileNamePath = localPath;
		}
    	FTPClient ftpClient = new FTPClient();
        FileOutputStream fos = null;
        try {
        	ftpClient.setConnectTimeout(10 * 1000);//设置连接超时时间
            //连接FTP服务器
        	if(host.startsWith("ftp://")) {
        		host = host.substring(6);
        	}
            ftpClient.connect(host, Integer.parseInt(port));
            //登陆FTP服务器
            boolean loginResult = ftpClient.login(username, password);
            //获取Reply Code
            int returnCode = ftpClient.getReplyCode();
            //如果登陆成功
            if (loginResult && FTPReply.isPositiveCompletion(returnCode)) {
                //如果要下载的目录不是以/结尾的话，进行处理
                if (!remotePath.endsWith("/")) {
                    remotePath = remotePath + "/";
                }
                
                //如果要下载到的文件目录不是以/结尾的话，进行处理
                if (!fileNamePath.endsWith("/")) {
                	fileNamePath = fileNamePath + "/";
                }
                // The existence check runs before makeDirectory and changeWorkingDirectory, using
                // the full remote path built from remotePath and fileName.
                if(!ftpFileExist(ftpClient,remotePath+fileName)) {//查找此目录下是否有此文件
                	args.put("downloadstatus","文件不存在");
                	return args;
                }
                //创建目录  
                ftpClient.makeDirectory(remotePath);  
                //设置目录路径
                ftpClient.changeWorkingDirectory(remotePath);
    			ftpClient.setBufferSize(1024); 
    			ftpClient.setControlEncoding("UTF-8");
    			ftpClient.enterLocalPassiveMode();
    			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);// 二进制文件
    			ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
    			
    			// A relative local directory is resolved through ThirdControl.getFile, while an
    			// absolute one is used as given.
    			if(!fileNamePath.startsWith("/")) {
    				fileNamePath = ThirdControl.getFile(cxt, fileNamePath).getAbsolutePath();
    			}
    			File makePath = new File(fileNamePath);
    			if(!makePath.exists()) {
    				makePath.mkdirs();
    			}
    			String newName;
    			String localFile;
    			boolean retrieved;
    			// With localFileName, the local file takes that name and the remote file is
    			// fetched by its GBK-as-ISO-8859-1 form. Without it, the local file keeps the
    			// plain remote name.
    			if(!TextUtils.isEmpty(localFileName)) {
    				newName = new String(localFileName.getBytes("GBK"), "iso-8859-1");
    				fileName = new String(fileName.getBytes("GBK"), "iso-8859-1");
    				localFile = fileNamePath+localFileName;
    				fos = new FileOutputStream(localFile);
    				retrieved = ftpClient.retrieveFile(fileName,fos);
    			}else{
    				localFile = fileNamePath+fileName;
    				fos = new FileOutputStream(localFile);
    				newName = new String(fileName.getBytes("GBK"), "iso-8859-1");
    				retrieved = ftpClient.retrieveFile(newName,fos);
    			}
    			if (retrieved) {
    			args.put("downloadstatus","下载成功");
    			args.put("downloadfilefullpath",localPath+newName);
    			} else {
    				// A failed transfer closes the stream and deletes the partly written local
    				// file. fos is set to null so that the finally block does not close it again.
    				fos.close();
    				fos = null;
    				new File(localFile).delete();
    				args.put("downloadstatus","下载失败");
    			}
            } else {
            	args.put("downloadstatus","下载失败");
            }
        } catch (SocketTimeoutException e) {
        	 e.printStackTrace();
        	 args.put("downloadstatus","请求超时！");
        } 
        catch (IOException e) {
            e.printStackTrace();
            args.put("downloadstatus","FTP客户端出错！");
        } finally {
            try {
                if(fos != null) {
                    fos.close();
                }
                if (ftpClient != null) {
                    ftpClient.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                args.put("downloadstatus","关闭FTP连接发生异常！");
            }
        }
        
        return args;
    }
    
    /**
     * Returns true only when listing the path, filtered to plain files, yields at least one entry.
     * The path has a leading slash removed and its GBK bytes re-read as ISO-8859-1. A listing
     * error or null result gives false.
     */
    public static boolean ftpFileExist(FTPClient ftpClient,String filepath) {
    	String path = "";
    	if(filepath.startsWith("/")) {
    		path = filepath.substring(1,filepath.length());
    	} else {
    		path = filepath;
    	}
    	
    	try {
			path = new String(path.getBytes("GBK"),"ISO-8859-1");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	
    	FTPFile[] files = null;
    	
    	try {
			files = ftpClient.listFiles(path, new FTPFileFilter() {  
			    public boolean accept(FTPFile ftpFile) {  
			        return (ftpFile.isFile());
			    }  
			}); 
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	if(files != null) {
    		if(files.length > 0) {
    			return true;
    		} else {
    			return false;
    		}
    	} else {
    		return false;
    	}
    	
    }
    /**
     * 传入二维码内容，生成二维码图片并保存
     */
	public static String createTwocodeImage(UMEventArgs args) {
		String codeText = args.getString("twocode-content");
		int codeLength = 200;
		if(args.containkey("twocode-size") ){
			// A string size goes through getInt, which accepts "150" or "150.7" (giving 150).
			// Other value types are read with getInt on args.
			if (args.get("twocode-size") instanceof String) {
				if(args.getString("twocode-size")!=null&&!args.getString("twocode-size").equalsIgnoreCase("")){
					String length =  args.getString("twocode-size");
					codeLength =getInt(length) ;
				}
			}else{
				codeLength =args.getInt("twocode-size") ;
			}
		}
		String path = "";
		try {
			QRCodeWriter writer = new QRCodeWriter();
			if (codeText == null || codeText.equals("")) {
				return null;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// Setting the character set to UTF-8 lets non-ASCII text be encoded in the QR code.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix bitMatrix = writer.encode(codeText,BarcodeFormat.QR_CODE, codeLength, codeLength, hints);
			// Pixels are laid out row by row at index y * codeLength + x, so a size of 200 needs
			// 40,000 entries.
			int[] pixels = new int[codeLength * codeLength];
			for (int y = 0; y < codeLength; y++) {
				for (int x = 0; x < codeLength; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * codeLength + x] = android.graphics.Color.BLACK;
					} else {
						pixels[y * codeLength + x] = android.graphics.Color.WHITE;
					}

				}
			}
			Bitmap bitmap = Bitmap.createBitmap(codeLength, codeLength,Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, codeLength, 0, 0, codeLength,codeLength);
			//确定保存目录
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
			//给二维码生成名称
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHssmm");
			codeName = df.format(new Date());
			//拼接地址
			File imgFile = new File(path,codeName+".jpg");
			FileOutputStream imgOut = new FileOutputStream(imgFile);
			 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imgOut);
			 imgOut.flush();
			 imgOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is reported and the callback runs even when encoding or writing threw an
		// exception.
		args.put("path", path+"/"+codeName+".jpg");
		RTHelper.execCallBack(args);
		return path+"/"+codeName+".jpg";
	}
	
		 /**
	     * 检查是否已被授予写sd卡权限
	     * 如果没有则进行申请
	     * @param activity
	     */
	    public static void verifyStoragePermissions(Activity activity) {
	            int REQUEST_EXTERNAL_STORAGE = 1;
				String[] PERMISSIONS_STORAGE = {
	                    "android.permission.READ_EXTERNAL_STORAGE",
	                    "android.permission.WRITE_EXTERNAL_STORAGE" };
	            //检测是否有写的权限
	            int permission = ActivityCompat.checkSelfPermission(activity,
	                        "android.permission.WRITE_EXTERNAL_STORAGE");
	            if (permission != PackageManager.PERMISSION_GRANTED) {
	                // 没有获得写sd卡的授权，申请之
	                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
	                        REQUEST_EXTERNAL_STORAGE);
	            }
	       }




		//返回 图片大小 的数值
		private static int getInt(String str){
			int num=0;
			if(str.contains(".")){
				num =(int) Float.parseFloat(str);
			}else{
				num =Integer.parseInt(str);
			}
			return num;
		}
		
		 /** 获取当前窗口的朝向 */
        public static String currentOrientation(UMEventArgs args) {
            RTHelper.enterService(UMJS.class,"currentOrientation",args);
			UMActivity ac =args.getUMActivity();
			if( ac.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
				return "landscape";
			}
			if( ac.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
				return "portrait";
			}
			return "";
		}
        /**
		 * 打开浏览器
		 */
		public static void openBrowser(UMEventArgs args) {
			UMActivity ctx =args.getUMActivity();
			String url = args.getString("url");
			String mpackage = args.getString("package");
			//处理url
			url=url.replace("+", "%20");
			url=url.replaceAll("%3A", ":").replaceAll("%2F", "/");
			Intent intent=new Intent("android.intent.action.VIEW");
			intent.setPackage(mpackage);
			intent.setData(Uri.parse(url));
			ctx.startActivity(intent); 
		}
		
		/**
		 * 自动弹出键盘
		 * @param args
		 */
		public static void popupKeyboard(final UMEventArgs args) {
			Thread thead = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
						InputMethodManager imm = (InputMethodManager)args.getUMActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			thead.start();
		}
		
	   //重力感应器
	   public static SensorManager mSensorManager;
	   public static Vibrator vibrator;
	   /**
	    * Gate that stops further shakes from firing while the shake sound plays. It is cleared
	    * when playback completes or fails to start.
	    */
	   private static boolean allowShake = true;
	   /**
	    * Stores args in the static newArgs field for the listener, then registers the shared
	    * sensorEventListener for the accelerometer at UI rate. A later call replaces newArgs, so
	    * the listener uses the most recent args.
	    */
	   public static void listenGravitySensor(UMEventArgs args) {
		   newArgs = args;
		   UMActivity ctx = args.getUMActivity();
		   mSensorManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
		   vibrator =(Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		   mSensorManager.registerListener(
				   sensorEventListener,
				   mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				   SensorManager.SENSOR_DELAY_UI);
	   }
	   
	   /**
	    * Detects a shake, which is any axis past 19 m/s², about twice gravity. It then closes the
	    * gate, plays the "kaka.mp3" asset, optionally vibrates twice, and passes newArgs to
	    * RTHelper.execCallBack.
	    */
	   public static SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(final SensorEvent event) {
			//现在检测时间
            long currentUpdateTime = System.currentTimeMillis();
            //两次检测的时间间隔
            long timeInterval = currentUpdateTime - lastUpdateTime;
            // Readings that arrive while the gate is closed are dropped before lastUpdateTime is
            // updated.
            if(allowShake == false) return;
            // 现在的时间变成last时间
            lastUpdateTime = System.currentTimeMillis();
            int sensorType = event.sensor.getType();
            //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
            float[] values = event.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
	             int value = 19;
	             if ((Math.abs(values[0]) > value ||    Math.abs(values[1]) > value || Math.abs(values[2]) > value)) {
	            	// The gate closes before playback starts, so readings during the sound do not
	            	// fire again.
	            	allowShake = false;
					MediaPlayer mp = new MediaPlayer();
					try {
						AssetManager assetManager = newArgs.getUMActivity().getAssets();
						AssetFileDescriptor fileDescriptor = assetManager.openFd("kaka.mp3");
					    mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					    mp.prepare();
					    mp.start();
					} catch (IllegalArgumentException e) {
						allowShake = true;
						mp.release();
						e.printStackTrace();
					} catch (SecurityException e) {
						allowShake = true;
						mp.release();
						e.printStackTrace();
					} catch (IllegalStateException e) {
						allowShake = true;
						mp.release();
						e.printStackTrace();
					} catch (IOException e) {
						allowShake = true;
						mp.release();
						e.printStackTrace();
					}
					// The completion listener reopens the gate and releases the player once the
					// sound ends.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							allowShake = true;
							mp.release();
						}
					});
				
					// The key is spelled "vibrarte". When it is "true", the device vibrates for
					// "time" milliseconds (default 300), waits 500 ms, and vibrates again, on a
					// separate thread so the sensor callback is not blocked.
					if (newArgs.getString("vibrarte", "false").equals("true")) {
						Thread thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									vibrator.vibrate(Long.parseLong(newArgs.getString("time", "300")));
									Thread.sleep(500);
									vibrator.vibrate(Long.parseLong(newArgs.getString("time", "300")));
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						});
						thread.start();
					}

					RTHelper.execCallBack(newArgs);
				} 
	         }
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};
	
	/**
	 * Unregisters the shake listener and clears the sensor manager and vibrator. It must follow
	 * listenGravitySensor, because mSensorManager is null otherwise.
	 */
	public static void closeGravitySensor(UMEventArgs args) {
		mSensorManager.unregisterListener(sensorEventListener);
		mSensorManager = null;
		vibrator = null;
	}
	   
	   /**
	    * One receiver shared by all calls. It is created with the args of the first
	    * registerReceiver call and kept until unRegisterReceiver clears it.
	    */
	   private static UMBroadcastReceiver broadCastReceiver = null;
	 //动态注册广播
	   public static void registerReceiver(UMEventArgs args) {
		   // Later calls reuse the existing receiver, together with the args it was built with,
		   // and register it for the new action.
		   if(broadCastReceiver == null) {
			   broadCastReceiver = new UMBroadcastReceiver(args);
		   }
		   IntentFilter intentFilter = new IntentFilter();
		   intentFilter.addAction(args.getString("action"));
		   args.getUMActivity().registerReceiver(broadCastReceiver, intentFilter);
	   }
	   
	   /**
	    * Must be called on the activity the receiver was registered with. Clearing the field lets
	    * the next registerReceiver call build a new receiver from fresh args.
	    */
	   public static void unRegisterReceiver(UMEventArgs args) {
		   if(broadCastReceiver != null){
			   args.getUMActivity().unregisterReceiver(broadCastReceiver);
			   broadCastReceiver = null;
		   }
	   }
	   
	   /**
	    * Sends a broadcast with the given action and a fixed "result" string extra, so a receiver
	    * registered for the same action gets it.
	    */
	   public static void broadCast(UMEventArgs args) {
		   Intent intent = new Intent();
	       intent.setAction(args.getString("action"));//action与接收器相同
	       intent.putExtra("result","yesyesyesyesyesyesyes");
	       args.getUMActivity().sendBroadcast(intent);
	   }

}
