/*
 * Resolves the server base address and sends JSON service requests through ServiceProxy. The host
 * comes first from the umservice_configure shared preferences. When none is stored there, it comes
 * from the setting content provider via SettingHelper, which also decides between http and https.
 * callHttpRequest joins that base with a relative path and packs tp, data and an optional upload
 * path into POST parameters. It logs them when logging is on and starts the proxy, passing the
 * activity as completion listener when it is a UMActivity.
 */
package com.galnovex.uap.um.service;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.log.ULog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ServiceRuntime {
	// 从固定配置文件中读取
    public static String getHost(Context context) {
        String host = context.getSharedPreferences("umservice_configure", Context.MODE_PRIVATE).getString("host", "");
        if ("".equals(host)) {
			return "http://10.11.98.93:8080/";
		}
        String port = context.getSharedPreferences("umservice_configure", Context.MODE_PRIVATE).getString("port", "80");
        return host;
    }

    private static final Uri hosturi = Uri.parse("content://com.galnovex.uap.setting.provider/host/");
    
    
    /**
     * 从配置文件或配置提供者中读取服务器地址
     *
     * @param context 上下文信息
     * @param throwError 是否抛出错误，设置为False时通常用在预先取值时不抛出错误，
     *                   设置为True时，通常用在地址受限情况下抛出错误
     * @return 地址信息
     * @throws UMServiceException 地址未提供时，抛出的异常
     */
    private static String getHostEx(Context context, boolean throwError) throws UMServiceException {
    	String host = "";
    	String port = "";
    	// The uppercase HOST preference wins over the provider: when it is present, the provider
    	// is never queried and the MA sso token is cleared.
    	host = context.getSharedPreferences("umservice_configure", Context.MODE_PRIVATE).getString("HOST", "");
    	if (Common.isEmpty(host)) {
			SettingInfo info =  SettingHelper.getSetting(context);
			if (info != null) {
				host =  info.getHost();
				port = info.getPort();
				// The https flag is updated only on the provider path; with a stored HOST,
				// whatever flag was last set stays in effect.
				ApplicationContext.setHttps(info.isHttps());
			}
		} else {
			// In strict mode a missing PORT stays empty and triggers the port error below; in
			// lenient mode it defaults to 80.
			if (throwError)
				port = context.getSharedPreferences("umservice_configure", Context.MODE_PRIVATE).getString("PORT", "");
			else {
				port = context.getSharedPreferences("umservice_configure", Context.MODE_PRIVATE).getString("PORT", "80");
				
			}
			ApplicationContext.getCurrent(context).setMASsotoken("");
		}
        
        // 获取配置信息
        if (Common.isEmpty(host)) {
            if (throwError)
                throw new UMServiceException("请设置服务器地址");
            return "";
        }
        if (Common.isEmpty(port)) {
            if (throwError)
                throw new UMServiceException("请设置服务器端口");
            port = "80";
        }
        
        //https
        if(ApplicationContext.getHttps()){
        	return  "https://" + host + ":" + port + "/";
        }else
        	return "http://" + host + ":" + port + "/";
    }
    	
    
    /**
     * Lenient form: it never throws and returns "" when no host is known.
     */
    public static String getHostEx(Context context) {
        try {
            return getHostEx(context, false);
        } catch (UMServiceException ex) {
            return "";
        }
    }
    
    /**
     * 执行数据请求
     * 
     * @param context 使用的context，如果是UMActivity，则直接进行回调处理
     * @param host
     * @param data
     * @param tp
     * @param sync
     * @param callbackObject
     * @param timeout
     * @return
     */
    public static String callHttpRequest(Activity context,String host,JSONObject data,String tp,boolean sync,ServiceCallback callbackObject,int timeout){
    	// A UMActivity doubles as the SycnProcessFinesh listener below, so it is told when the
    	// request finishes.
    	boolean isUMCtx = context instanceof UMActivity;
    	String url = "";
        HashMap<String, String> param = new HashMap<String, String>();
    	
        // A null payload is sent as {}.
        if(data==null) data = new JSONObject();
    	try {
    	    //如果是http请求则获取host,本地property请求则拼装URL
    	    if(host.startsWith("http")){
    	        url = host;
    	    }else{
        		url = getHostEx(context, true) + host;
    	    }
    		param.put("tp", tp);
    		if (data.has("mauploadpath")) {
				param.put("mauploadpath", data.getString("mauploadpath"));
			} 
    		// Because this map is never null, ServiceProxy always issues a POST.
    		param.put("data", data.toString());
    		
    		//output parameter to ULog
    		if(ULog.isLogable()){
    			ULog.logRequest("url : " + url);
        		Iterator<?> item = data.keys();
        		while (item.hasNext()) {
        			String key = item.next().toString();
        			ULog.logRequest( key + " : " + data.optString(key));		
        		}
    		}
    		//execute the operation
    		if (isUMCtx) {
    			new ServiceProxy(context).start(url, param, callbackObject,sync,timeout,(UMActivity)context);
			}else {
				new ServiceProxy(context).start(url, param, callbackObject,sync,timeout,null);
			}
    		
        	// "success" only means the request was started; the result arrives through
        	// callbackObject.
        	return "success";
    	}catch(Exception ex){
    		Log.w("UMService.callAction", url + "(" + (sync? "sync" : "async") + ")");
    		Log.w("UMService.callAction", param.toString());
    		Log.w("UMService.callAction", ex.getMessage());
    		// Failures that happen before the request starts go to the same callback with code
    		// 9999.
    		callbackObject.error("9999", ex.getMessage());
    		return "error";
    	}
    }
}
