package com.galnovex.uap.um.weixin.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 微信工具：关注用户（openId）的昵称
 */
public class WeixinUtil {
	private static final Map<String, String> nickNames = new ConcurrentHashMap<String, String>();

	public static void setNickName(String openId, String nickName) {
		nickNames.put(openId, nickName);
	}

	/**
	 * 用户昵称，未知时为 openId
	 */
	public static String getNickNamePro(String openId) {
		String n = nickNames.get(openId);
		return n == null ? openId : n;
	}
}
