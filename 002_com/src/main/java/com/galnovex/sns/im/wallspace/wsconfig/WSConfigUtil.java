package com.galnovex.sns.im.wallspace.wsconfig;

import com.galnovex.sns.im.core.YYIMSettings;

/**
 * 工作圈服务地址: uploads go to the IM SDK's upload server.
 */
public class WSConfigUtil {

	public static String getFileUploadServer() {
		return YYIMSettings.getInstance().getUploadFileServer();
	}
}
