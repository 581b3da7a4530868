/*
 * A servlet filter that sets up per-thread runtime state around each request and tears it down
 * afterwards. doFilter calls requestInitialized before the chain runs and requestDestroyed in a
 * finally block, so teardown also runs when the chain or setup throws. Setup stores the web
 * context, mode, paths and session bean in UmpRuntimeEnvironment, puts security tokens in place,
 * and starts logging context and a thread monitor. Requests for .gif, .png, .jpg, .css, .js and
 * .swf files skip both setup and teardown. Subclasses can add steps through ensureEnvironment,
 * ensureSecurity and afterInit.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.common.UmpRuntimeEnvironment;
import com.galnovex.uap.ump.common.WebConstant;
import com.galnovex.uap.ump.common.WebContext;
import com.galnovex.uap.ump.log.UmpLogger;
import com.galnovex.uap.ump.login.vo.UmpSessionBean;
import com.galnovex.uap.ump.mvc.common.CommandStatus;
import com.galnovex.uap.ump.mvc.common.ServiceLocator;
import com.galnovex.uap.ump.util.HttpUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import nc.bs.framework.mx.thread.ThreadTracer;
import nc.bs.framework.server.RemoteCallPostProcessFactory;
import nc.bs.logging.Logger;

public class UmpRequestListener implements Filter {

	/**
	 * Request attribute under which beginRequest stores the start time in milliseconds and from
	 * which endRequest reads it back.
	 */
	private static final String TIME_ATTR = "$Ump_timesummary";

	/**
	 * Request parameter that switches off the logging context and thread monitor when present,
	 * whatever its value; both requestInitialized and requestDestroyed test it, so the monitor's
	 * start and end stay paired.
	 */
	public static final String NO_NMC = "nonmc";
	
	private FilterConfig config;

	/**
	 * Sets up the request environment; called by doFilter before the chain
	 * runs.
	 */
	public void requestInitialized(ServletRequestEvent reqEvent) {

		HttpServletRequest request = (HttpServletRequest) reqEvent
				.getServletRequest();

		// for debug
		beginRequest(request);

		// Static resources return here before any runtime state is set; requestDestroyed applies
		// the same suffix test so it never releases state this method did not create.
		String path = request.getRequestURI();
		// filter off file request
		if (path != null
				&& (path.endsWith(".gif") || path.endsWith(".png")
						|| path.endsWith(".jpg") || path.endsWith(".css")
						|| path.endsWith(".js") || path.endsWith(".swf"))) {
			return;
		}

		// The logger is initialised here and reset first thing in requestDestroyed.
		initLogger();

		/* 一、初始化环境 */
		WebContext webContext = new WebContext(request);
		UmpRuntimeEnvironment.setWebContext(webContext);
		UmpRuntimeEnvironment.getThemeId();

		// Mode precedence: session value "1" gives debug and "0" gives production; otherwise the
		// nc.UmpMode system property applies if set; otherwise the mode is left as it was.
		// getSession() creates a session if none exists.
		String mode = (String) request.getSession().getAttribute(
				WebConstant.DEBUG_MODE);
		if (mode != null && mode.equals("1")) {
			UmpRuntimeEnvironment.setMode("debug");
		} else if (mode != null && mode.equals("0")) {
			UmpRuntimeEnvironment.setMode("production");
		} else if (System.getProperty("nc.UmpMode") != null) {
			UmpRuntimeEnvironment
					.setMode(System.getProperty("nc.UmpMode"));
		}
		ServletContext ctx = reqEvent.getServletContext();
		
		UmpRuntimeEnvironment.setRealPath((String) ctx
				.getAttribute("REAL_PATH"));
		UmpRuntimeEnvironment
				.setRootPath((String) ctx.getAttribute("ROOT_PATH"));
		UmpRuntimeEnvironment.setCorePath(((String) ctx
				.getAttribute("CORE_PATH")));
		UmpRuntimeEnvironment.setFromServerName(request.getServerName());
		UmpRuntimeEnvironment.setServletContext(ctx);

		// The same three context paths are also copied onto the request, beside the Ump context
		// root.
		request.setAttribute("ROOT_PATH", ctx.getAttribute("ROOT_PATH"));
		request.setAttribute("REAL_PATH", ctx.getAttribute("REAL_PATH"));
		request.setAttribute("CORE_PATH", ctx.getAttribute("CORE_PATH"));
		request.setAttribute("Ump_ROOT_PATH", UmpRuntimeEnvironment.getUmpCtx());

		// This must run before getUmpSessionBean below and before ensureSecurity, because both
		// read the session bean it stores.
		this.restoreEnviroment((HttpServletRequest) reqEvent
				.getServletRequest());

		UmpSessionBean ses = UmpRuntimeEnvironment
				.getUmpSessionBean();
		// pkUser is the session user's code, or "annoymous" with no login; it feeds the MDC and
		// the thread monitor.
		String pkUser = null;
		if (ses == null) {
			pkUser = "annoymous";
		} else {
			pkUser = ses.getUser_code();
		}

		this.ensureEnvironment();

		this.ensureSecurity();

		String nmc = request.getParameter(NO_NMC);
		if (nmc == null) {
			// The serial is the current time in milliseconds as text, so two requests starting in
			// the same millisecond share a serial.
			String callId = System.currentTimeMillis() + "";
			Logger.putMDC("serial", callId);
			Logger.putMDC("user", pkUser);
			ThreadTracer.getInstance().startThreadMonitor(request.getRequestURI(), HttpUtil.getIp(), pkUser);
		}

		// afterInit runs last, after security and monitoring are in place.
		afterInit();
	}

	/**
	 * hook called after the request environment is initialized.
	 */
	protected void afterInit() {
	}

	/**
	 * restore or create the security tokens for the current user.
	 */
	protected void ensureSecurity() {
		UmpSecurityMocker.ensureSecurity();
	}

	/**
	 * by override this method,you can ensure something.
	 */
	protected void ensureEnvironment() {
	}

	/**
	 * beginRequest runs before requestInitialized sets this request's mode, so it tests whatever
	 * mode the runtime environment held beforehand.
	 */
	protected void beginRequest(HttpServletRequest request) {
		// show execute time
		if (UmpRuntimeEnvironment.getMode().equals("debug")) {
			UmpLogger
					.debug("request begins:===============================================================");
			long startTime = System.currentTimeMillis();
			request.setAttribute(TIME_ATTR, startTime);
		}
	}

	/**
	 * restore user enviroment
	 */
	protected void restoreEnviroment(HttpServletRequest req) {
		// get session
		UmpSessionBean bean = (UmpSessionBean) req.getSession().getAttribute(
				"LOGIN_SESSION_BEAN");
		UmpRuntimeEnvironment.setUmpSessionBean(bean);
	}

	public void requestDestroyed(ServletRequestEvent reqEvent) {
		HttpServletRequest request = (HttpServletRequest) reqEvent
				.getServletRequest();
		String path = request.getRequestURI();
		// filter off file request
		if (path != null
				&& (path.endsWith(".gif") || path.endsWith(".png")
						|| path.endsWith(".jpg") || path.endsWith(".css")
						|| path.endsWith(".js") || path.endsWith(".swf"))) {
			return;
		}
		// This uses the same nonmc test as setup, so endThreadMonitor is called only when
		// startThreadMonitor was.
		String nmc = request.getParameter(NO_NMC);
		if (nmc == null) {
			ThreadTracer.getInstance().endThreadMonitor();
		}
		// always reset logger first
		resetLogger();

		// if env is not set,exit
		if (UmpRuntimeEnvironment.getWebContext() == null) {
			// With no web context, setup did not get far enough to store one, so there is nothing
			// left to release.
			return;
		}

		/* 二、环境处理结束、释放资源 */
		UmpRuntimeEnvironment.reset();
		CommandStatus.commandReset();

		// Once the environment and command status are reset, the RemoteProcessComponetFactory
		// service runs its post-processing; the debug timing is logged last.
		RemoteCallPostProcessFactory remoteProcessor = (RemoteCallPostProcessFactory) ServiceLocator
				.getService("RemoteProcessComponetFactory");
		remoteProcessor.postProcess();
		this.endRequest(request);

	}

	/**
	 * Elapsed time is end minus stored start; with a start of 1000 and an end of 1250 it logs 250.
	 * If no start was stored, nothing is logged.
	 */
	protected void endRequest(HttpServletRequest request) {

		if (UmpRuntimeEnvironment.getMode().equals("debug")) {
			//  show request time
			long endTime = System.currentTimeMillis();
			Long startTime = (Long) request.getAttribute(TIME_ATTR);
			if (startTime != null) {
				UmpLogger
						.debug("request end:===============================================================\nrequest time:"
								+ (endTime - startTime.longValue())
								+ "\nrequest uri" + request.getRequestURI());
			}
		}
	}
	protected void initLogger(){
		Logger.init("uapweb");
	}
	
	protected void resetLogger(){
		Logger.reset();		
	}
	@Override
	public void destroy() {
	}

	/**
	 * The event is built from the session's servlet context, so a session is created even for
	 * static-file requests.
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req =(HttpServletRequest) request;
		ServletRequestEvent reqEvent = new ServletRequestEvent(req.getSession().getServletContext(),req);
		try {
			requestInitialized(reqEvent);
			chain.doFilter(request, response);
		} finally {
			requestDestroyed(reqEvent);
		}
		
	}

	/**
	 * The config is kept in a field.
	 */
	@Override
	public void init(FilterConfig config) throws ServletException {
		this.config=config;
		
	}
}
