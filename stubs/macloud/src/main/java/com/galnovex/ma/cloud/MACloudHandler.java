/* Stand-in for the maker's mobile-app cloud check. The cloud's app registry is the system property
 * ma.cloud.apps (comma separated app ids; unset = every app is registered). A check passes when the app is
 * registered and the user id, code and name are all given; otherwise it is refused with CloudException. */
package com.galnovex.ma.cloud;

import java.util.Arrays;

import com.galnovex.ma.cloud.excepiton.CloudException;

public class MACloudHandler {

	public static void verifyCloud(String appid, String uid, String ucode, String uname) throws CloudException {
		if (empty(appid) || empty(uid) || empty(ucode) || empty(uname)) {
			throw new CloudException("cloud check needs app, user id, code and name");
		}
		String apps = System.getProperty("ma.cloud.apps");
		if (apps != null && !Arrays.asList(apps.trim().split("\\s*,\\s*")).contains(appid)) {
			throw new CloudException("app " + appid + " is not registered in the cloud");
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
