package com.galnovex.uap.wb.overwrite.service;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;

/**
 * NC用户密码验证适配类
 */
public class ApPasswordVerityAdapter4NC {
	/**
	 * NC密码经过MD5处理后，在其前面增加的前缀
	 */
	public static final String MD5PWD_PREFIX = "U_U++--V";
	
	/**
	 * 获得NC密码编码后的密码
	 * 格式为 前缀 + DigestUtils.md5Hex(userid + 密码)
	 * 
	 * @param userID
	 * @param expresslyPWD
	 * @return
	 */
	public static String getEncryPassword(String userID,String expresslyPWD) {
		String codecPWD = DigestUtils.md5Hex(userID + StringUtils.stripToEmpty(expresslyPWD));
		return MD5PWD_PREFIX + codecPWD;
	}
}
