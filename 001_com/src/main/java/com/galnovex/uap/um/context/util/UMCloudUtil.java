/*
 * Verifies an app with the cloud, using the user name and id read from request JSON, and turns
 * lookup or cloud failures into one unchecked error.
 */
package com.galnovex.uap.um.context.util;

import com.galnovex.ma.cloud.MACloudHandler;
import com.galnovex.ma.cloud.excepiton.CloudException;
import com.galnovex.uap.ump.exception.UmpCloudException;

import org.json.JSONException;
import org.json.JSONObject;

public class UMCloudUtil {

	/**
	 * username
	 */
	public static final String KEY_USER_NAME = "username";

	/**
	 * ユーザID
	 */
	public static final String KEY_USER_ID = "userid";

	public static void checkAppbyCloud(JSONObject data,
			String appid, String ucode) {
		try {
			// get throws JSONException if either key is absent.
			String uname = (String) data.get(UMCloudUtil.KEY_USER_NAME);
			String uid = (String) data.get(UMCloudUtil.KEY_USER_ID);

			MACloudHandler.verifyCloud(appid, uid, ucode, uname);
		} catch (JSONException e) {
			// Both caught failures produce the same message.
			throw new UmpCloudException("checkAppbyCloud err");
		} catch (CloudException e) {
			throw new UmpCloudException("checkAppbyCloud err");
		}
	}
}
