/*
 * When the web app starts, stores the context path and disk path as application attributes. It
 * sets the nc.home system property from a context parameter only when neither that property nor
 * NC_HOME is already defined. It then registers a UmpBizServerListener with the app server.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.mvc.common.UmpMultiSysFactory;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * UMP web 应用启动：设置 ROOT_PATH（上下文路径）、REAL_PATH（磁盘路径），
 * 没有指定平台目录（-Dnc.home / NC_HOME）时取上下文参数 nc.home（web 应用内的路径），
 * 然后通过应用服务器注册 UmpBizServerListener（服务器配置、推送定时任务）
 */
public class UmpContextListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext ctx = event.getServletContext();
		String rootPath = ctx.getContextPath();
		// The root web app has an empty context path, which is stored as "/".
		ctx.setAttribute("ROOT_PATH", rootPath == null || rootPath.length() == 0 ? "/" : rootPath);
		String realPath = ctx.getRealPath("/");
		// getRealPath can return null; null is stored unchanged, and any other value gets a
		// trailing separator.
		if (realPath != null && !realPath.endsWith(File.separator)) {
			realPath += File.separator;
		}
		ctx.setAttribute("REAL_PATH", realPath);

		String ncHome = ctx.getInitParameter("nc.home");
		if (ncHome != null && System.getProperty("nc.home") == null && System.getenv("NC_HOME") == null) {
			String path = ctx.getRealPath(ncHome);
			// If the parameter can't be mapped to a disk path inside the app, the raw parameter
			// value is used instead.
			System.setProperty("nc.home", path == null ? ncHome : path);
		}

		UmpMultiSysFactory.getMultiSysFactory().getAppServer().addServerListener(new UmpBizServerListener(ctx));
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
	}
}
