/*
 * Drives push end to end against the shared server. A device token is registered through the /core
 * dispatcher, a business message is posted to /push, and the test polls the loopback PushServer
 * until the server's timer has delivered it. A second test shows that /push answers code 0 for an
 * unknown company or app. It answers code 1 with an empty message key for a user who has no
 * registered device.
 */
package com.galnovex.uap.ump.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stub.umppush.PushServer;

/** Push: token registration through the dispatcher, business push intake (PushServlet), timer delivery. */
public class PushTest {

	/**
	 * Posts the JSON as the single form field "data" and asserts HTTP 200 first, so callers only
	 * check the reply's own code.
	 */
	static JSONObject postPush(JSONObject data) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("data", data.toString());
		String[] r = UmpTestServer.post("/push", form, null);
		assertEquals("200", r[0]);
		return new JSONObject(r[1]);
	}

	@Test
	public void pushedMessageIsDeliveredByTheTimer() throws Exception {
		// The nanosecond suffix makes the title unique, so the polling loop cannot match a
		// delivery left by an earlier run.
		String title = "t-" + System.nanoTime();
		JSONObject app = new JSONObject().put("appid", UmpTestServer.APP).put("user", "carol").put("pass", "x")
				.put("groupid", "g7").put("devid", "umptest-dev-2");
		// The pushdata row carries device style, MAC, token and user code; its token is the one
		// the delivery is later expected to carry.
		JSONObject reg = new JSONObject().put("pushdata", new JSONArray().put(new JSONArray().put("android")
				.put("umptest-dev-2-mac").put("tok-umptest-dev-2").put("carol")));
		JSONObject reply = UmpDispatcherServletTest.call("none", UmpTestServer.envelope("umPushRegService", "umptest-dev-2", app, reg));
		assertEquals("1", reply.getString("code"));

		JSONObject push = postPush(new JSONObject().put("biztype", "sendmessage").put("maappid", UmpTestServer.APP)
				.put("companyid", "ump").put("additionalParams", new JSONObject().put("k", "v"))
				.put("sendmessage", new JSONArray().put(new JSONArray().put("carol").put("g7").put(title).put("body").put("2"))));
		assertEquals("1", push.getString("code"));
		// The first element of data is the key of the stored message row, used below to read its
		// status.
		String pk = push.getJSONArray("data").getString(0);
		assertTrue(pk.length() > 0);

		PushServer.Delivery got = null;
		// Polls at most 60 times at 500 ms, about 30 seconds, because delivery happens later on
		// the server's timer and not inside the /push request.
		for (int i = 0; i < 60 && got == null; i++) {
			Thread.sleep(500);
			for (PushServer.Delivery d : UmpTestServer.push.getDeliveries()) {
				if (title.equals(d.title)) {
					got = d;
				}
			}
		}
		assertTrue("message not delivered", got != null);
		assertEquals("tok-umptest-dev-2", got.token);
		assertEquals("v", got.additionalParams.getString("k"));
		// A short pause before reading the status gives the server time to update the row after
		// the delivery reaches the push server.
		Thread.sleep(500);
		assertEquals("3", UmpTestServer.column("select msg_status from ump_smpush_msg where pk_msg=?", pk).get(0));
		assertTrue(UmpTestServer.push.getRegisteredTokens().contains("tok-umptest-dev-2"));
	}

	@Test
	public void refusesPushOfUnknownCompanyOrUser() throws Exception {
		JSONObject push = postPush(new JSONObject().put("biztype", "sendmessage").put("maappid", UmpTestServer.APP)
				.put("companyid", "other").put("additionalParams", new JSONObject())
				.put("sendmessage", new JSONArray().put(new JSONArray().put("carol").put("g7").put("t").put("c").put("1"))));
		assertEquals("0", push.getString("code"));
		push = postPush(new JSONObject().put("biztype", "sendmessage").put("maappid", "noSuchApp")
				.put("companyid", "ump").put("additionalParams", new JSONObject()).put("sendmessage", new JSONArray()));
		assertEquals("0", push.getString("code"));
		// a user without a registered push device gets no message
		push = postPush(new JSONObject().put("biztype", "sendmessage").put("maappid", UmpTestServer.APP)
				.put("companyid", "ump").put("additionalParams", new JSONObject())
				.put("sendmessage", new JSONArray().put(new JSONArray().put("nobody-" + System.nanoTime()).put("g7").put("t").put("c").put("1"))));
		assertEquals("1", push.getString("code"));
		// An empty key means no message row was made; the query below confirms that nothing was
		// stored for the unregistered user.
		assertEquals("", push.getJSONArray("data").getString(0));
		List<String> none = UmpTestServer.column("select pk_msg from ump_smpush_msg where msg_title='t' and msg_usercode like 'nobody-%'");
		assertTrue(none.isEmpty());
	}
}
