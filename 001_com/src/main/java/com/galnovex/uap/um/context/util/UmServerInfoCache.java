/*
 * Builds a ServerinfoVO from the first request that reaches it and stores it in the shared
 * IUMCache under serverinfo, so later calls find the entry and change nothing.
 */
package com.galnovex.uap.um.context.util;

import com.galnovex.uap.um.ma.pubitf.IUMCache;
import com.galnovex.uap.um.ma.vo.ServerinfoVO;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import nc.bs.framework.common.NCLocator;

public class UmServerInfoCache {

	private UmServerInfoCache() {
	}

	public static final String KEY_SERVERINFO = "serverinfo";

	/**
	 * 缓存中尚无服务器信息时，依据请求与上下文构造并缓存
	 * @param req
	 * @param context
	 */
	public synchronized static void setServerinfo(HttpServletRequest req,
			ServletContext context) {
		IUMCache umCache = NCLocator.getInstance().lookup(IUMCache.class);

		Object tempObj = umCache.getObject(KEY_SERVERINFO);
		// The method is synchronized on the class, so two first requests cannot both build an
		// entry here; once set, values from later requests are ignored.
		if (tempObj == null) {
				String serverName = req.getContextPath();
				int serverPort = req.getLocalPort();
				String serverIP = req.getLocalAddr();
				String schema = req.getScheme();
				String downloadUrl = schema + "://" + serverIP + ":"
						+ serverPort + serverName;
				// Real path of the web root, resolved through the platform file separator.
				String webPath = context.getRealPath(System
						.getProperty("file.separator"));
				ServerinfoVO serverinfo = new ServerinfoVO();
				serverinfo.setServerName(serverName);
				serverinfo.setServerPort(serverPort);
				serverinfo.setServerIP(serverIP);
				serverinfo.setSchema(schema);
				serverinfo.setDownloadUrl(downloadUrl);
				serverinfo.setWebPath(webPath);
				umCache.setObject(KEY_SERVERINFO, serverinfo);
		}
	}

}
