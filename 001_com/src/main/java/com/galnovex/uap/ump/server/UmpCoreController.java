/*
 * Hands each request to a new AjaxControlPlugin, passing the path info, or the servlet path when
 * there is no path info. Subclasses can override getControlPlugin to choose another plugin.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.core.interfaces.ControlPlugin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 通用服务（umCommonService）的核心控制器：把请求交给 Ajax 控制插件
 */
public class UmpCoreController {

	protected ControlPlugin getControlPlugin(HttpServletRequest req) {
		return new AjaxControlPlugin();
	}

	public void handleRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String path = req.getPathInfo();
		getControlPlugin(req).handle(req, res, path == null ? req.getServletPath() : path);
	}
}
