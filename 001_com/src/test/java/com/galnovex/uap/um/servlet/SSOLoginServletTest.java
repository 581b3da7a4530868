/*
 * Stores a user with a SHA-256 password hash, logs in over /ssologin, and sends the returned
 * massotoken on a dispatcher call to WeixinDemoController.getMsg. After that call the device
 * record must carry the user, and an unknown token gets no result. A wrong password or an unknown
 * user gets no HTTP 200 from the login.
 */
package com.galnovex.uap.um.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovex.uap.ump.server.UmpDispatcherServletTest;
import com.galnovex.uap.ump.server.UmpTestServer;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** SSO login (/ssologin) and a later dispatcher request that signs in with the returned token. */
public class SSOLoginServletTest {

	/**
	 * Posts the envelope as the form fields tp and data. It returns null for any status other than
	 * 200, and otherwise the data object of the reply.
	 */
	static JSONObject login(String user, String pass) throws Exception {
		// The service name is empty; the envelope carries only the app id, with the user and
		// password under params.
		JSONObject data = UmpTestServer.envelope("", "umptest-dev-3", new JSONObject().put("appid", UmpTestServer.APP),
				new JSONObject().put("params", new JSONObject().put("user", user).put("pass", pass)));
		Map<String, String> form = new HashMap<String, String>();
		form.put("tp", "none");
		form.put("data", data.toString());
		String[] r = UmpTestServer.post("/ssologin", form, null);
		if (!"200".equals(r[0])) {
			return null;
		}
		return new JSONObject(r[1]).getJSONObject("data");
	}

	@Test
	public void loginTokenIsAcceptedByLaterRequests() throws Exception {
		UmpTestServer.base();
		// Lower-case hex SHA-256 of "pw1", padded to 64 digits because BigInteger drops leading
		// zeros.
		String hash = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest("pw1".getBytes("UTF-8"))));
		// Upsert, so a rerun resets the stored hash instead of failing on the existing row.
		UmpTestServer.sql("insert into ump_ma_user(user_code, user_password) values('umptest-sso', ?) on conflict (user_code) do update set user_password=excluded.user_password", hash);

		JSONObject ok = login("umptest-sso", "pw1");
		assertEquals("1", ok.getString("code"));
		String token = ok.getJSONObject("resultctx").getString("massotoken");
		assertTrue(token.length() > 0);

		JSONObject app = new JSONObject().put("appid", UmpTestServer.APP).put("massotoken", token).put("devid", "umptest-dev-3");
		JSONObject reply = UmpDispatcherServletTest.call("none", UmpTestServer.envelope("umCommonService", "umptest-dev-3", app,
				new JSONObject().put("viewid", "com.galnovex.uap.um.controller.WeixinDemoController").put("actionname", "getMsg")
						.put("params", "{}")));
		assertTrue(reply.getJSONObject("resultctx").has("msgs"));
		// Signing in with the token also records user umptest-sso on device umptest-dev-3.
		assertEquals("umptest-sso", UmpTestServer.column("select usercode from ump_sm_deviceinfo where id='umptest-dev-3'").get(0));

		app.put("massotoken", "no-such-token");
		reply = UmpDispatcherServletTest.call("none", UmpTestServer.envelope("umCommonService", "umptest-dev-3", app,
				new JSONObject().put("viewid", "com.galnovex.uap.um.controller.WeixinDemoController").put("actionname", "getMsg")
						.put("params", "{}")));
		// With an unknown token, the reply carries no resultctx object.
		assertEquals(null, reply.optJSONObject("resultctx"));
	}

	@Test
	public void wrongPasswordOrUnknownUserGetsNoToken() throws Exception {
		// on conflict do nothing leaves any existing row unchanged.
		UmpTestServer.sql("insert into ump_ma_user(user_code, user_password) values('umptest-sso2', 'x') on conflict do nothing");
		assertEquals(null, login("umptest-sso2", "wrong"));
		assertEquals(null, login("umptest-nobody", "pw1"));
	}
}
