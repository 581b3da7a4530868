/*
 * Builds a UMP request body from event args and hands it to ServiceRuntime for an HTTP call. The
 * response handler is chosen by service id. buildRequest nests device, application and per-call
 * context under one JSON object.
 */
package com.galnovex.uap.um.runtime;

import android.os.Build;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.service.ServiceCallback;
import com.galnovex.uap.um.service.ServiceRuntime;
import com.galnovex.uap.um.service.UMDefaultService;
import com.galnovex.uap.um.service.UMDownloadService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器服务调用：按UMP协议把 serviceid / deviceinfo / appcontext / servicecontext 作为data，
 * 以tp（默认none）POST到服务器的UMP分发地址（参数url，默认DEFAULT_PATH即本程序001_com的分发servlet，相对于设置的主机）
 */
public class UMService {
	public static final String DEFAULT_PATH = "001_com/core";
	public static final String TP_NONE = "none";

	public static String callService(UMEventArgs args) {
		RTHelper.enterService(UMService.class, "callService", args);
		UMActivity ctx = args.getUMActivity();
		String serviceid = args.getString("serviceid", "umCommonService");
		String url = args.getString("url", DEFAULT_PATH);
		String tp = args.getString("tp", TP_NONE);
		boolean sync = args.getBoolean("issync", false);
		// timeout is read in seconds and passed on in milliseconds: 30 by default, so 30000; an
		// args value of 5 gives 5000.
		int timeout = args.getInt("timeout", 30) * 1000;
		// Only serviceid umDownloadService, in any letter case, gets the download handler; every
		// other id uses UMDefaultService.
		ServiceCallback callback = "umDownloadService".equalsIgnoreCase(serviceid)
				? new UMDownloadService(ctx, args)
				: new UMDefaultService(ctx, args);
		JSONObject data;
		try {
			data = buildRequest(ctx, serviceid, args);
		} catch (JSONException e) {
			// A build failure is reported through the chosen callback with code 9999, and the call
			// returns error without sending a request.
			callback.error("9999", e.getMessage());
			return "error";
		}
		// Apart from the build-failure path, the return value is whatever callHttpRequest returns.
		return ServiceRuntime.callHttpRequest(ctx, url, data, tp, sync, callback, timeout);
	}

	static JSONObject buildRequest(UMActivity ctx, String serviceid, UMEventArgs args) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("serviceid", serviceid);
		JSONObject device = new JSONObject();
		// Build.SERIAL may be null; devid then becomes the empty string.
		device.put("devid", Build.SERIAL == null ? "" : Build.SERIAL);
		device.put("model", Build.MODEL);
		device.put("os", "android");
		device.put("osversion", Build.VERSION.RELEASE);
		data.put("deviceinfo", device);
		ApplicationContext app = ApplicationContext.getCurrent(ctx);
		JSONObject appcontext = new JSONObject();
		appcontext.put("appid", app.getApplicationID());
		appcontext.put("user", app.getUser());
		appcontext.put("token", app.getToken());
		appcontext.put("groupid", app.getGroupId());
		data.put("appcontext", appcontext);
		JSONObject sc = args.toJSONObject();
		// Only the routing keys are taken out of the context; issync, timeout and every other arg
		// stay. Example: args {serviceid: s1, url: u, a: 1} give servicecontext {a: 1, actionid:
		// empty, callback: empty}.
		sc.remove("serviceid");
		sc.remove("url");
		sc.remove("tp");
		// actionid and callback are always present, set to empty when the args lack them.
		if (!sc.has("actionid"))
			sc.put("actionid", "");
		if (!sc.has("callback"))
			sc.put("callback", "");
		data.put("servicecontext", sc);
		return data;
	}
}
