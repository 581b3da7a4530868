package com.galnovex.uap.ump.util;

import nc.vo.pub.SuperVO;

public class LanguageUtil {

	
	/**
	 *  get message from  resource bundle , both server and client side can call;
	 */
	public static String getString (String langDir, String key) {
	
		return UmpResBundle.getInstance().getStrByID(langDir, key);
	}
	/**
	 * A null resid returns defaultValue without consulting the bundle.
	 */
	public static String getWithDefaultByProductCode(String productCode,
			String defaultValue, String resid) {
		if (resid == null) {
			return defaultValue;
		}
		
		return UmpResBundle.getInstance().getString(productCode, defaultValue, resid);
	}
	
    /**
     * 根据国际化资源抬头和国际化资源ID获取当前语言环境下对应的国际化名称
     * 
     * @param i18nName
     *            国际化资源ID
     * @param defaultI18nName
     *            默认国际化名称
     * @param srcId
     *            国际化资源抬头
     * @return
     */
    public static String translate(String i18nName, String defaultI18nName,
	    String srcId) {
	// If both names are null the result is "". A blank srcId returns the default name, or "",
	// without any lookup.
	if (i18nName == null && defaultI18nName == null)
	    return "";
	if (srcId == null || srcId.trim().length() == 0) {
	    if (defaultI18nName != null) // 无资源ID且默认国际化名称不为空则返回默认名称
		return defaultI18nName;
	    else
		return "";
	}
	String result = getWithDefaultByProductCode(srcId, defaultI18nName,
		i18nName);
	// A null lookup result falls back to the default name, and then to "".
	if (result == null)
	    result = defaultI18nName != null ? defaultI18nName : "";
	return result;
    }
    private LanguageUtil(){}
    
	/**
	 * For "english" the attribute read is key plus "2", so "name" becomes "name2"; for "tradchn" it
	 * is key plus "3". Any other code reads key itself.
	 */
	public static String get(String lancode,String key,SuperVO vo){
		String attrName = key;
		if("english".equals(lancode)){
			attrName = key + "2";
		}
		if("tradchn".equals(lancode)){
			attrName = key + "3";
		}
		return (String) vo.getAttributeValue(attrName);
	}
}
