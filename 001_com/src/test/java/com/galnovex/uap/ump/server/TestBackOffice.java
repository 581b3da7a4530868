/*
 * Supplies the two back-office answers of the test app's gateway. login accepts only the password
 * "secret" and returns one row holding a status and a session token. orders builds a JSON string
 * naming one order after the user.
 */
package com.galnovex.uap.ump.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Back-office system of the test app's gateway services (gateway.xml). */
public class TestBackOffice {

	public List<Map<String, Object>> login(Map<String, Object> params) {
		Map<String, Object> row = new HashMap<String, Object>();
		boolean ok = "secret".equals(params.get("usrpwd"));
		// On success the status is "0000" and the token is "st-<usrcode>"; otherwise the status is
		// "1001" and the token is empty. The other fields are filled either way.
		row.put("status", ok ? "0000" : "1001");
		row.put("sessiontoken", ok ? "st-" + params.get("usrcode") : "");
		row.put("userid", "u-" + params.get("usrcode"));
		row.put("groupid", "g1");
		row.put("username", String.valueOf(params.get("usrcode")));
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		result.add(row);
		return result;
	}

	public static String orders(Map<String, Object> params) {
		// For user "bob" this gives orders ["bob-1"] with resultcode "1".
		return "{\"orders\":[\"" + params.get("user") + "-1\"],\"resultcode\":\"1\"}";
	}
}
