/*
 * Holds system-type names; getSystemType always returns "UAP", which UmpMultiSysFactory appends to
 * its implementation class name.
 */
package com.galnovex.uap.ump.mvc.common;

public final class UmpSystemType {
	public static final String SYSTEM_TYPE = "SYSTEM_TYPE";

	public static final String SYSTEM_TYPE_UAP = "UAP";

	public static final String SYSTEM_TYPE_STANDALONG = "StandAlong";

	public static String getSystemType() {
		return SYSTEM_TYPE_UAP;
	}
}
