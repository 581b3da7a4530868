/*
 * Looks strings up through NCLangRes4VoTransl and adds fallback-to-default and named-placeholder
 * handling on top.
 */
package com.galnovex.uap.ump.util;

import nc.vo.ml.NCLangRes4VoTransl;

/**
 * UAP 平台的多语资源
 */
public class UmpResourceBundle_Uap implements IUmpResourceBundle {

	@Override
	public String getStrById(String productcode, String resid) {
		return NCLangRes4VoTransl.getNCLangRes().getStrByID(productcode, resid);
	}

	/**
	 * 平台没有该资源（返回的是资源号本身）时用缺省值
	 */
	@Override
	public String getString(String productcode, String defaultValue, String resid) {
		String s = getStrById(productcode, resid);
		return (s == null || s.equals(resid)) ? defaultValue : s;
	}

	/**
	 * kvPairs 为 {名称, 值, 名称, 值...}，替换资源中的 {名称}
	 */
	@Override
	public String getStrByID(String productcode, String modulecode, String resid, String[] kvPairs) {
		String s = getStrById(productcode, resid);
		if (s != null && kvPairs != null) {
			// Reads the pairs two at a time and ignores an odd trailing name. For example, "Total
			// {n}" with {"n","5"} becomes "Total 5", and every occurrence of the placeholder is
			// replaced.
			for (int i = 0; i + 1 < kvPairs.length; i += 2) {
				s = s.replace("{" + kvPairs[i] + "}", kvPairs[i + 1]);
			}
		}
		return s;
	}
}
