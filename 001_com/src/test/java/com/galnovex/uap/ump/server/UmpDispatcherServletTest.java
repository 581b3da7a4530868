package com.galnovex.uap.ump.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovex.uap.um.security.UMProtocolManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** Mobile gateway dispatcher (/core): device registration, common service (Ajax action), gateway services. */
public class UmpDispatcherServletTest {

	public static JSONObject call(String tp, JSONObject data) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("tp", tp);
		form.put("data", UMProtocolManager.getEncryption(tp).encode(data.toString()));
		String[] r = UmpTestServer.post("/core/", form, null);
		assertEquals("200", r[0]);
		JSONObject reply = new JSONObject(r[1]);
		assertEquals(tp, reply.getString("tp"));
		Object d = reply.get("data");
		return d instanceof JSONObject ? (JSONObject) d : new JSONObject(UMProtocolManager.getEncryption(tp).decode((String) d));
	}

	static JSONObject app(String appid, String user) throws Exception {
		return new JSONObject().put("appid", appid).put("user", user).put("pass", "secret").put("devid", "umptest-dev-1");
	}

	@Test
	public void registersDeviceAndCallsCommonServiceAction() throws Exception {
		JSONObject send = UmpTestServer.envelope("umCommonService", "umptest-dev-1", app(UmpTestServer.APP, "alice"),
				new JSONObject().put("viewid", "com.galnovex.uap.um.controller.WeixinDemoController").put("actionname", "sendMsg")
						.put("params", new JSONObject().put("username", "wx-alice").put("msg", "hello").toString()));
		JSONObject reply = call("des", send);
		assertEquals("cb1", reply.getString("callback"));
		assertEquals("true", reply.getJSONObject("resultctx").getString("flag"));
		List<String> dev = UmpTestServer.column("select usercode from ump_sm_deviceinfo where id=?", "umptest-dev-1");
		assertEquals("alice", dev.get(0));

		reply = call("none", UmpTestServer.envelope("umCommonService", "umptest-dev-1", app(UmpTestServer.APP, "alice"),
				new JSONObject().put("viewid", "com.galnovex.uap.um.controller.WeixinDemoController").put("actionname", "getMsg")
						.put("params", "{}")));
		assertEquals(0, reply.getJSONObject("resultctx").getJSONArray("msgs").length());
	}

	@Test
	public void routesOtherServicesToGatewayOfTheApp() throws Exception {
		JSONObject reply = call("none", UmpTestServer.envelope("orderQueryService", "umptest-dev-1",
				app(UmpTestServer.TEST_APP, "bob"), new JSONObject()));
		assertEquals("bob-1", reply.getJSONObject("resultctx").getJSONArray("orders").getString(0));

		reply = call("none", UmpTestServer.envelope("xtLoginService", "umptest-dev-1", app(UmpTestServer.TEST_APP, "bob"),
				new JSONObject()));
		assertEquals("1", reply.getString("code"));
		assertEquals("st-bob", reply.getJSONObject("resultctx").getString("token"));

		JSONObject wrong = app(UmpTestServer.TEST_APP, "bob").put("pass", "bad");
		reply = call("none", UmpTestServer.envelope("xtSsoLoginService", "umptest-dev-1", wrong, new JSONObject()));
		assertEquals("0", reply.getString("code"));
	}

	@Test
	public void appRequestFiltersRunBeforeTheService() throws Exception {
		int seen = CountingResponseFilter.COUNT.get();
		JSONObject reply = call("none", UmpTestServer.envelope("orderQueryService", "umptest-dev-1",
				app(UmpTestServer.TEST_APP, "bob").put("blocked", "1"), new JSONObject()));
		assertEquals("MaFilter has exception!", reply.getString("msg"));
		assertTrue(!reply.getString("code").equals("1"));
		assertEquals(seen, CountingResponseFilter.COUNT.get());
		call("none", UmpTestServer.envelope("orderQueryService", "umptest-dev-1", app(UmpTestServer.TEST_APP, "bob"),
				new JSONObject()));
		assertEquals(seen + 1, CountingResponseFilter.COUNT.get());
	}

	@Test
	public void refusesDevicesBeyondTheUnlicensedDefault() throws Exception {
		// the licence server refuses, so the code's own default of 10 devices applies
		UmpTestServer.sql("delete from ump_sm_deviceinfo where id like 'umptest-fill-%'");
		int have = Integer.parseInt(UmpTestServer.column("select count(*) from ump_sm_deviceinfo where id <> 'umptest-dev-new'").get(0));
		UmpTestServer.sql("delete from ump_sm_deviceinfo where id = 'umptest-dev-new'");
		try {
			for (int i = have; i < 10; i++) {
				UmpTestServer.sql("insert into ump_sm_deviceinfo(id, flag) values(?, '1')", "umptest-fill-" + i);
			}
			JSONObject reply = call("none", UmpTestServer.envelope("orderQueryService", "umptest-dev-new",
					app(UmpTestServer.TEST_APP, "bob").put("devid", "umptest-dev-new"), new JSONObject()));
			assertEquals("0", reply.getString("code"));
			assertTrue(UmpTestServer.column("select id from ump_sm_deviceinfo where id='umptest-dev-new'").isEmpty());
		} finally {
			UmpTestServer.sql("delete from ump_sm_deviceinfo where id like 'umptest-fill-%'");
		}
	}
}
