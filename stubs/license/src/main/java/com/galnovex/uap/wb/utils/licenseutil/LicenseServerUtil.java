/*
 * Stand-in for the licence server's client (the licence server is not in the tree and is not rebuilt).
 * It always refuses: no product licence is available to any user, and no licence file is issued, so the
 * callers' own "not configured" / "no licence" answers apply.
 */
package com.galnovex.uap.wb.utils.licenseutil;

import java.util.Properties;

public class LicenseServerUtil {

	/** The licence file's settings (product code -> check type): none are issued. */
	public static Properties getLicensePro() throws Exception {
		return new Properties();
	}

	/** Licences of the product still free for the whole account: always none. */
	public static long getUserAvailableProductLicenseCount(String productCode) throws Exception {
		return 0;
	}

	/** Registers the user on the product's licence: always refused (negative). */
	public static int regUserModuleLicense(String userId, String userCode, String productCode) throws Exception {
		return -1;
	}
}
