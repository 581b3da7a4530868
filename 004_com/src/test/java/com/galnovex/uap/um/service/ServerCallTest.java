package com.galnovex.uap.um.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.UMService;
import com.galnovex.uap.um.testhost.PageActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 16: a service call posts tp/data to the UMP dispatcher at the host/port the settings hold, and the
 * reply comes back through the callback into the page model. A loopback HTTP answer plays the dispatcher
 * (same reply shape: {"tp":..,"data":{"code","msg","resultctx"}}).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallTest {

	@Test
	public void callServicePostsTpAndDataAndTheReplyReachesTheCallback() throws Exception {
		final Map<String, String> form = new HashMap<String, String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/001_com/core", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			in.transferTo(bos);
			for (String pair : bos.toString("UTF-8").split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
			byte[] reply = "{\"tp\":\"none\",\"data\":{\"code\":\"1\",\"msg\":\"true\",\"resultctx\":{\"total\":\"3\"}}}"
					.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		try {
			PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
			page.getSharedPreferences("umservice_configure", Context.MODE_PRIVATE).edit()
					.putString("HOST", "127.0.0.1").putString("PORT", "" + server.getAddress().getPort()).commit();
			UMService.callService(new UMEventArgs(page, "serviceid", "umCommonService", "actionid", "count",
					"contextmapping", "result", "callback", "action:save"));
			for (int i = 0; i < 200 && page.actions.isEmpty(); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("none", form.get("tp"));
			JSONObject data = new JSONObject(form.get("data"));
			assertEquals("umCommonService", data.getString("serviceid"));
			assertEquals("count", data.getJSONObject("servicecontext").getString("actionid"));
			assertTrue(data.has("deviceinfo") && data.has("appcontext"));
			assertEquals("save", page.actions.get(0));
			assertEquals("3", page.getValue("result.total"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void missingServerSettingIsReportedToTheErrorCallback() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		final String[] err = new String[1];
		String rs = ServiceRuntime.callHttpRequest(page, "001_com/core", null, "none", false, new ServiceCallback() {
			public void execute(JSONObject response) {
			}

			public void error(String code, String msg) {
				err[0] = code + ":" + msg;
			}
		}, 1000);
		assertEquals("error", rs);
		assertEquals("9999:请设置服务器地址", err[0]);
	}
}
