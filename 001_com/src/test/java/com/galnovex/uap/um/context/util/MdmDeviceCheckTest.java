/*
 * Turns the MDM check on in ump_ma_config and calls orderQueryService for two devices. Each device
 * gets code "1" until one is blacklisted and the other set inactive, and then gets "0". The
 * finally block turns the check off again so later tests run without it.
 */
package com.galnovex.uap.um.context.util;

import static org.junit.Assert.assertEquals;

import com.galnovex.uap.ump.server.UmpDispatcherServletTest;
import com.galnovex.uap.ump.server.UmpTestServer;

import org.json.JSONObject;
import org.junit.Test;

/** Device check against the MDM server (replacement on loopback): blacklisted and inactive devices are refused. */
public class MdmDeviceCheckTest {

	/**
	 * Builds an application block with the test app, a fixed user and the given device id. It
	 * sends the block through the dispatcher with transport "none" and returns the reply's code
	 * field.
	 */
	static String code(String devid) throws Exception {
		JSONObject app = new JSONObject().put("appid", UmpTestServer.TEST_APP).put("user", "erin").put("pass", "x").put("devid", devid);
		return UmpDispatcherServletTest.call("none", UmpTestServer.envelope("orderQueryService", devid, app, new JSONObject()))
				.getString("code");
	}

	@Test
	public void blacklistedAndInactiveDevicesAreRefused() throws Exception {
		// Called first so the test server is up before the SQL update runs.
		UmpTestServer.base();
		UmpTestServer.sql("update ump_ma_config set configvalue='true' where configkey='mdm_connect_flag'");
		try {
			assertEquals("1", code("umptest-dev-1"));
			UmpTestServer.mdm.blacklist("umptest-dev-1", "umptest-dev-1");
			assertEquals("0", code("umptest-dev-1"));
			assertEquals("1", code("umptest-dev-2"));
			UmpTestServer.mdm.setInactive("umptest-dev-2", "umptest-dev-2");
			assertEquals("0", code("umptest-dev-2"));
		} finally {
			UmpTestServer.sql("update ump_ma_config set configvalue='false' where configkey='mdm_connect_flag'");
		}
	}
}
