/*
 * Base class for start-up listeners. afterStarted stores the servlet context and root path in the
 * runtime environment, then blocks until the UMP state is STARTED. After that it puts security
 * tokens in place and calls the subclass hook doAfterStarted.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.common.UmpRuntimeEnvironment;
import com.galnovex.uap.ump.common.UmpState;
import com.galnovex.uap.ump.core.interfaces.IUmpServerListener;
import com.galnovex.uap.ump.log.UmpLogger;

import javax.servlet.ServletContext;

public abstract class UmpServerListener implements IUmpServerListener {
	private ServletContext ctx = null;

	public UmpServerListener(ServletContext ctx) {
		this.ctx = ctx;
	}

	public ServletContext getCtx() {
		return ctx;
	}
	public void afterStarted() {
		UmpRuntimeEnvironment.setServletContext(ctx);
		UmpRuntimeEnvironment.setRootPath((String) ctx
				.getAttribute("ROOT_PATH"));
		
		waiting();
		
		UmpSecurityMocker.ensureSecurity();
		
		doAfterStarted();
		
	}

	/**
	 * The state is polled once per second. Any throwable, such as an interrupt, ends the wait with
	 * a log entry, and afterStarted then goes on even though the state may not be STARTED.
	 */
	protected void waiting() {
		//wait until ump is started
		UmpState state = UmpRuntimeEnvironment.getUmpState();
		try {
			while (!state.equals(UmpState.STARTED)) {
				Thread.sleep(1000l);
				state = UmpRuntimeEnvironment.getUmpState();
			}
		} catch (Throwable e) {
			UmpLogger.error(e);
		}
	}
	/**
	 * while we overide this method,all ump is ready.
	 */
	protected abstract void doAfterStarted();
}
