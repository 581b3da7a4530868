/*
 * Holds process-wide application settings as a case-insensitive string map on one shared instance,
 * plus static screen metrics and flags. getCurrent creates that instance on first use via reset.
 * reset loads key=value lines from an asset file, records density and screen width, and fills
 * device and package entries. Later calls to getCurrent only swap the held Context. The typed
 * getters and setters wrap setValue/getValue, and three keys (maserver, platform, package) are
 * computed rather than only read from the map.
 */
package com.galnovex.uap.um.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.WindowManager;

import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.runtime.RootManager;
import com.galnovex.uap.um.runtime.UMDevice;
import com.galnovex.uap.um.service.ServiceRuntime;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONObject;

public class ApplicationContext {
	/**
	 * Asset path read by reset. Each line is split at its first '=' into a lowercased key and the
	 * raw remaining text.
	 */
	private static final String CONFIGURE_FILE="configure/application.configure";
	private static final String USER="user";
	private static final String PASSWD="password";
	private static final String TOKEN="token";
	private static final String HOST="host";
	private static final String PORT="port";
	private static final String FUNCID="funcid";
	private static final String TABID="tabid";
	private static final String APPLICATION_ID="applicationid";
	private static final String PLATFORM="platform";
	/**
	 * Static display metrics that stay at 0 until reset has run once; reset fills them from the
	 * Context it is given.
	 */
	private static  float density=0f;
	private static  float scaledDensity=0f;
	private static float screenWidth=0f;
	/**
	 * Soft reference, so the garbage collector can clear the Context. Readers check get() for null
	 * and fall back to an empty string.
	 */
	private SoftReference<Context> mCtx=null;
	public  ApplicationContext(Context _ctx)
	{

		mCtx=new SoftReference<Context>(_ctx);
	}
	private static ApplicationContext current=null;
	private HashMap<String, String> mCache=new HashMap<String, String>();

	public void setValue(String key,String value)
	{
		// Keys are stored lowercased, and getValue lowercases its key too, so "Host" and "host"
		// name the same entry. A null key throws at toLowerCase.
		mCache.put(key.toLowerCase(), value);
	}

	public String getValue(String key)
	{
		// maserver and platform never come from the map: maserver is computed from the held
		// Context on each call, and platform is fixed. A missing key returns an empty string, not
		// null.
		if (key.equalsIgnoreCase("maserver")) {
			if (mCtx.get()==null){
				return "";
			}
			return ServiceRuntime.getHostEx(mCtx.get());
		} else if (key.equalsIgnoreCase(PLATFORM)) {
			return "android";
		}
		if (mCache.containsKey(key.toLowerCase()))
			return mCache.get(key.toLowerCase());
		else
			return "";
	}

	/**
	 * Static flag that is only stored and returned here; it is false until setHttps is called.
	 */
	private static boolean ishttps=false;

	public static boolean getHttps()
	{
		return ishttps;
	}

	public static void setHttps(boolean value)
	{
		ishttps=value;
	}

	/**
	 * 判断Android系统版本是否root
	 *
	 */
	private static boolean isRoot=false;
	/**
	 * getRooted asks RootManager once and caches the answer in these statics for the life of the
	 * process. The context argument is not used.
	 */
	private static boolean isGetRootInfo=false;
	public static boolean getRooted(Context context)
	{
		if (isGetRootInfo) {
			return isRoot;
		}
		isGetRootInfo=true;
		isRoot=RootManager.isRooted();
		return isRoot;
	}

	/**
	 * Starts a su shell, writes the command and an exit line to its stdin, and waits for the shell
	 * to finish. Returns false if any step throws and true otherwise, without checking the shell's
	 * exit code.
	 */
	private static boolean RootCommand(String command)
	{
		Process process = null;
		DataOutputStream os = null;
		try
		{
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		}
		catch (Exception e)
		{
			Log.d("*** DEBUG ***", "ROOT REE" + e.getMessage());
			return false;
		}
		finally
		{
			try
			{
				if (os != null)
				{
					os.close();
				}
				process.destroy();
			}
			catch (Exception e)
			{
			}
		}
		Log.d("*** DEBUG ***", "Root SUC ");
		return true;
	}

	public void setMASsotoken(String value)
	{
		setValue("massotoken", value);
	}

	public String getMASsotoken()
	{
		return getValue("massotoken");
	}

	/**
	 * Lazily creates the shared instance. A non-null ctx replaces the held Context on every call,
	 * so the instance follows the most recent caller. The method shares the class lock with reset.
	 */
	public static synchronized ApplicationContext getCurrent(Context ctx)
	{
		if (current==null)
			reset(ctx);
		if (ctx!=null)
			current.setContext(ctx);
		return current;
	}

	private void setContext(Context ctx)
	{
		mCtx=new SoftReference<Context>(ctx);
	}

	/**
	 * Replaces the shared instance wholesale, so values set earlier through setValue are dropped.
	 * Only the file, device and package entries are filled again.
	 */
	public static synchronized void reset(Context ctx)
	{
		current=new ApplicationContext(ctx);
		try
		{
			InputStream is = ctx.getAssets().open(CONFIGURE_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String s = null;
			while ((s = reader.readLine()) != null)
			{
				int pos = s.indexOf("=");
				// pos > 0 skips lines with no '=' and lines that start with one. For example,
				// "host=a=b" stores host -> "a=b".
				if (pos > 0)
				{
					String key = s.substring(0, pos).toLowerCase();
					String value = s.substring(pos + 1);
					current.setValue(key, value);
				}
			}
			reader.close();
			is.close();
		}
		catch (Exception e)
		{
			// A missing or unreadable file is only logged; the metrics and device info below are
			// still filled.
			Log.d("umcore", "加载application.configure失败 - " + e.getMessage());
		}
		density=ctx.getResources().getDisplayMetrics().density;
		scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		try
		{
			// Any exception here, from device info or the package lookup, is printed and ends this
			// block. Entries after the failing step, such as versioncode, are then left unset.
			JSONObject devinfo = UMDevice.getDeviceInfo(ctx);
			current.setValue("deviceid",devinfo.optString("deviceid"));
			current.setValue("wfaddress",devinfo.optString("wfaddress"));
			current.setValue("ssid",devinfo.optString("ssid"));
			current.setValue("imei", devinfo.optString("imei"));
			current.setValue("package", ctx.getPackageName());
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			current.setValue("versioncode", ""+ pinfo.versionCode);
			current.setValue("versionname", pinfo.versionName);
			//生产数据model
			JSONObject data = new JSONObject();
			data.put("devinfo", devinfo);

			JSONObject appinfo = new JSONObject();
			appinfo.put("appid", current.getApplicationID());
			appinfo.put("appname", current.getApplicationName());
			appinfo.put("package", current.getPackageName());
			data.put("appinfo", appinfo);

			JSONObject extendinfo = new JSONObject();
			//追加扩展信息
			data.put("extendinfo", extendinfo);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public  String getDeviceID()
	{
		return getValue("deviceid");
	}
	public  String getWfAddress()
	{
		return getValue("wfaddress");
	}
	public String getLanguage()
	{
		// The language comes from the held Context's current locale, not from the map.
		if (mCtx.get()!=null)
			return mCtx.get().getResources().getConfiguration().locale.getLanguage();
		return "";
	}

	/**
	 * This accessor and the three that follow go through the static current instance rather than
	 * this object, unlike the other accessors.
	 */
	public  String getApplicationID()
	{
		return current.getValue(ApplicationContext.APPLICATION_ID);
	}
	public  void setApplicationID(String id)
	{
		current.setValue(ApplicationContext.APPLICATION_ID, id);
	}

	public  String getFuncID()
	{
		return current.getValue(ApplicationContext.FUNCID);
	}

	public  String getTABID()
	{
		return current.getValue(ApplicationContext.TABID);
	}

	public String getHost() {
		return getValue(ApplicationContext.HOST);
	}

	public void setHost(String host) {
		setValue(ApplicationContext.HOST,host);
	}

	public String getPort() {
		return getValue(ApplicationContext.PORT);
	}

	public void setPort(String port) {
		setValue(ApplicationContext.PORT, port);
	}

	public String getUserId() {
		return getValue("userid");
	}

	public void setUserId(String userId) {
		setValue("userid",userId);
	}

	public String getPasswd() {
		return getValue(ApplicationContext.PASSWD);
	}

	public void setPasswd(String passwd) {
		setValue(ApplicationContext.PASSWD, passwd);
	}

	/**
	 * When the entry is empty, falls back to the Context's package name and stores it for later
	 * calls. Returns an empty string if the Context has been cleared.
	 */
	public String getPackageName() {
		String rs=getValue("package");
		if (TextUtils.isEmpty(rs)) {
			if (mCtx.get()==null){
				return "";
			}
			rs = mCtx.get().getPackageName();
			setValue("package", rs);
		}
		return rs;
	}

	public String getApplicationName() {
		return getValue("application");
	}

	public void setApplicationName(String applicationName)
	{
		setValue("application", applicationName);
	}
	public String getVersionCode()
	{
		return getValue("versioncode");
	}

	public String getVersionName()
	{
		return getValue("versionname");
	}

	public String getUser()
	{
		return getValue(ApplicationContext.USER);
	}
	public void setUser(String value)
	{
		setValue(ApplicationContext.USER, value);
	}
	public void setToken(String value)
	{
		setValue(ApplicationContext.TOKEN, value);
	}
	public String getToken()
	{
		return getValue(ApplicationContext.TOKEN);
	}
	public void setSessionID(String value)
	{
		setValue("sessionid", value);
	}

	public String getSessionID()
	{
		return getValue("sessionid");
	}
	public void setGroupId(String value)
	{
		setValue("groupid", value);
	}

	public String getGroupId()
	{
		return getValue("groupid");
	}
	/**获取硬件的density*/
	public static float getDensity()
	{
		return density;
	}

	/**获取硬件的ScaledDensity*/
	public static float getScaledDensity()
	{
		return scaledDensity;
	}

	public static float getScreenWidth()
	{
		return screenWidth;
	}

	public String getSSID()
	{
		return getValue("ssid");
	}
	public String getImei()
	{
		return getValue("imei");
	}
}
