/*
 * Static helper whose only method returns its argument unchanged, so null in gives null out.
 */
package com.galnovex.uap.um.weixin.util;

/**
 * 微信工具：关注用户（openId）的昵称
 */
public class WeixinUtil {

	/**
	 * 用户昵称：本程序不取微信用户资料，昵称未知，即为 openId
	 */
	public static String getNickNamePro(String openId) {
		return openId;
	}
}
