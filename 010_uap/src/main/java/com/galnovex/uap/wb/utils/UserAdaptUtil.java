/*
 * Builds a new WBUser from a JSON object. Each field comes from the user-centre key or, when that
 * key is missing or null, from the workbench key.
 */
package com.galnovex.uap.wb.utils;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.wb.entity.management.WBUser;

/** Maps a user of the tenant user centre (JSON) onto a workbench user. */
public class UserAdaptUtil {
	public static WBUser adaptJsonToUser(JSONObject o) {
		if (o == null) return null;
		WBUser u = new WBUser();
		u.setId(first(o, "userId", "id"));
		u.setLoginName(first(o, "userCode", "loginName"));
		u.setName(first(o, "userName", "name"));
		u.setPhone(first(o, "userMobile", "phone"));
		u.setEmail(first(o, "userEmail", "email"));
		u.setTenantId(first(o, "tenantId", "tenant_id"));
		u.setAvator(first(o, "userAvator", "avator"));
		u.setStates(first(o, "userState", "states"));
		u.setType(first(o, "userType", "type"));
		return u;
	}
	private static String first(JSONObject o, String a, String b) {
		// getString gives null for a missing key and the text of a non-string value, so
		// {"userId":7} sets id "7"; an empty string is kept without falling back.
		String v = o.getString(a);
		return v != null ? v : o.getString(b);
	}
}
