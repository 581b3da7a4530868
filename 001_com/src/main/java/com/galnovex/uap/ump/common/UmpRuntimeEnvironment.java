/*
 * Static holder of runtime state: per-request values sit in ThreadLocals that reset() clears,
 * server-wide values in volatile fields shared by all threads. Several getters fall back when
 * unset: getMode to a system property, getModelServerConfig and getUmpPath to the UMP servlet
 * context, then the main one.
 */
package com.galnovex.uap.ump.common;

import com.galnovex.uap.ump.login.vo.UmpSessionBean;

import java.io.File;

import javax.servlet.ServletContext;

/**
 * UMP 运行环境：每个请求一份的线程变量（web上下文、会话、模式、数据源、来访主机），
 * 以及全局的服务器状态、Servlet 上下文、配置和路径
 */
public final class UmpRuntimeEnvironment {

	/**
	 * ThreadLocal values outlive a request on pooled threads unless reset() removes them.
	 */
	private static final ThreadLocal<WebContext> webContext = new ThreadLocal<WebContext>();
	private static final ThreadLocal<UmpSessionBean> sessionBean = new ThreadLocal<UmpSessionBean>();
	private static final ThreadLocal<String> mode = new ThreadLocal<String>();
	private static final ThreadLocal<String> datasource = new ThreadLocal<String>();
	private static final ThreadLocal<String> fromServerName = new ThreadLocal<String>();

	/**
	 * volatile so a value set by one thread, such as at startup, is seen by request threads
	 * without locking.
	 */
	private static volatile UmpState umpState = UmpState.STARTING;
	private static volatile ServletContext servletContext;
	private static volatile ServletContext umpServletContext;
	private static volatile UmpServerConfig serverConfig;
	private static volatile String realPath;
	private static volatile String rootPath;
	private static volatile String corePath;

	private UmpRuntimeEnvironment() {
	}

	public static WebContext getWebContext() {
		return webContext.get();
	}

	public static void setWebContext(WebContext ctx) {
		webContext.set(ctx);
	}

	/**
	 * 清除当前请求的线程变量
	 */
	public static void reset() {
		// Only the ThreadLocals are cleared; server-wide fields keep their values.
		webContext.remove();
		sessionBean.remove();
		mode.remove();
		datasource.remove();
		fromServerName.remove();
	}

	/**
	 * debug 或 production，未设置时为系统属性 nc.UmpMode，再缺省为 production
	 */
	public static String getMode() {
		String m = mode.get();
		if (m == null) {
			// Read on every call while no mode is set, so a change to the system property shows up
			// at once.
			m = System.getProperty("nc.UmpMode", "production");
		}
		return m;
	}

	public static void setMode(String m) {
		mode.set(m);
	}

	public static UmpState getUmpState() {
		return umpState;
	}

	public static void setUmpState(UmpState state) {
		umpState = state;
	}

	public static UmpSessionBean getUmpSessionBean() {
		return sessionBean.get();
	}

	public static void setUmpSessionBean(UmpSessionBean bean) {
		sessionBean.set(bean);
	}

	public static ServletContext getServletContext() {
		return servletContext;
	}

	public static void setServletContext(ServletContext ctx) {
		servletContext = ctx;
	}

	public static ServletContext getUmpServletContext() {
		return umpServletContext;
	}

	public static void setUmpServletContext(ServletContext ctx) {
		umpServletContext = ctx;
	}

	public static void setServerConfig(UmpServerConfig config) {
		serverConfig = config;
	}

	/**
	 * 服务器配置；启动前为空配置
	 */
	public static UmpServerConfig getModelServerConfig() {
		// Read once into a local so the null check and the return see the same value even if
		// another thread sets it.
		UmpServerConfig c = serverConfig;
		if (c == null) {
			ServletContext ctx = umpServletContext != null ? umpServletContext : servletContext;
			// The fallback is built fresh on each call and never stored into serverConfig.
			c = new UmpServerConfig(ctx);
		}
		return c;
	}

	public static String getRealPath() {
		return realPath;
	}

	public static void setRealPath(String path) {
		realPath = path;
	}

	public static void setRootPath(String path) {
		rootPath = path;
	}

	public static String getCorePath() {
		return corePath;
	}

	public static void setCorePath(String path) {
		corePath = path;
	}

	/**
	 * UMP 的上下文路径（ROOT_PATH）
	 */
	public static String getUmpCtx() {
		// Null until setRootPath is called.
		return rootPath;
	}

	/**
	 * UMP web 应用的磁盘路径，以路径分隔符结尾
	 */
	public static String getUmpPath() {
		String p = realPath;
		if (p == null) {
			ServletContext ctx = umpServletContext != null ? umpServletContext : servletContext;
			// ServletContext.getRealPath may return null, e.g. when the application is not
			// unpacked to disk.
			p = ctx == null ? null : ctx.getRealPath("/");
		}
		if (p == null) {
			p = "";
		}
		// Appends a separator only when missing: "/opt/ump" becomes "/opt/ump/" on Unix, and with
		// no path at all "" becomes just the separator.
		return p.endsWith(File.separator) || p.endsWith("/") ? p : p + File.separator;
	}

	public static String getFromServerName() {
		return fromServerName.get();
	}

	public static void setFromServerName(String name) {
		fromServerName.set(name);
	}

	/**
	 * 主题，取上下文参数 umpTheme，缺省 default
	 */
	public static String getThemeId() {
		ServletContext ctx = servletContext;
		// Reads only servletContext, not umpServletContext, unlike the path and config getters.
		String theme = ctx == null ? null : ctx.getInitParameter("umpTheme");
		return theme == null ? "default" : theme;
	}

	public static String getDatasource() {
		return datasource.get();
	}

	public static void setDatasource(String ds) {
		datasource.set(ds);
	}
}
