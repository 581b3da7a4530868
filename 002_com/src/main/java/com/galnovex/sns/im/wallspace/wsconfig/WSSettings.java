package com.galnovex.sns.im.wallspace.wsconfig;

import com.galnovex.sns.im.core.YYIMSettings;

/**
 * 工作圈设置: enterprise and app keys, the same as the IM SDK's.
 */
public class WSSettings {
	private static final WSSettings instance = new WSSettings();

	public static WSSettings getInstance() {
		return instance;
	}

	public String getEtpKey() {
		return YYIMSettings.getInstance().getEtpKey();
	}

	public String getAppKey() {
		return YYIMSettings.getInstance().getAppKey();
	}
}
