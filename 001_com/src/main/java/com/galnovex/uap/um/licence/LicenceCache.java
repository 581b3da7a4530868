/*
 * Looks up the licensed device count for module code 1602 once through NCLocator, raises it to at
 * least 10, and keeps it in a static map so later calls return the cached value.
 */
package com.galnovex.uap.um.licence;

import com.galnovex.uap.um.ma.pubitf.ILicence;
import com.galnovex.uap.ump.log.UmpLogger;

import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.common.NCLocator;

public class LicenceCache {

	private static final String MA_MODULE_CODE = "1602";

	/** The Constant MA_DEFAULT_COUNT. */
	private static final int MA_DEFAULT_COUNT = 10;

	private LicenceCache() {
	}

	/** The licence count key. */
	private static String LICENCE_COUNT_KEY = "count";

	/** The licence count cache. */
	private static Map<String, Integer> countMap = new HashMap<String, Integer>();

	/**
	 * Synchronized so only one thread performs the lookup; once the count is stored, the licence
	 * service is not asked again.
	 */
	public static synchronized int getCount() {
		if (countMap.containsKey(LICENCE_COUNT_KEY)) {
			return countMap.get(LICENCE_COUNT_KEY);
		}
		ILicence licence = (ILicence) NCLocator.getInstance().lookup(ILicence.class);
		int count = licence.getLicenseCount(MA_MODULE_CODE);
		// 控制台输出提示信息
		UmpLogger.info("Warning:" + "证书最多支持" + count + "个移动设备终端！！！");
		// A count of 10 or less, including zero or negative, is replaced by 10; for example 5
		// becomes 10, while 50 stays 50.
		if (count <= MA_DEFAULT_COUNT) {
			UmpLogger.info("Warning:" + "没有MA Licence证书，最多支持" + MA_DEFAULT_COUNT + "个移动设备终端！！！");
			count = MA_DEFAULT_COUNT;
		}
		countMap.put(LICENCE_COUNT_KEY, count);
		return count;
	}

}
