/*
 * Runs UMP setup once the base listener reports the server started: it publishes the servlet
 * context, and a config built from it, through UmpRuntimeEnvironment, then marks UMP STARTED and
 * starts the push timer.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.um.push.PushTimer;
import com.galnovex.uap.ump.common.UmpRuntimeEnvironment;
import com.galnovex.uap.ump.common.UmpServerConfig;
import com.galnovex.uap.ump.common.UmpState;
import com.galnovex.uap.ump.log.UmpLogger;

import javax.servlet.ServletContext;

import nc.vo.ml.NCLangRes4VoTransl;

public final class UmpBizServerListener extends UmpServerListener {
	public UmpBizServerListener(ServletContext ctx) {
		super(ctx);
	}

	protected void doAfterStarted() {
		try {
			UmpLogger.debug("starting Ump initializing ................................");
			ServletContext ctx = this.getCtx();
			UmpRuntimeEnvironment.setUmpServletContext(ctx);
			UmpServerConfig serverConf = new UmpServerConfig(ctx);
			UmpRuntimeEnvironment.setServerConfig(serverConf);

		} catch (Exception e) {
			UmpLogger.error(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("bc", "UmpBizServerListener-000000")
					+ e.getMessage(), e);
			// Returning here skips marking STARTED and starting the push timer, so a failed setup
			// leaves the UMP state unchanged.
			return;
		} finally {
			UmpLogger.debug("Ump initializing end ................................");
		}
		// Reached only after setup succeeded, and after the finally block has logged its end
		// message.
		UmpRuntimeEnvironment.setUmpState(UmpState.STARTED);
		PushTimer pushTimer = new PushTimer();
		pushTimer.setPushTimer();
	}

	@Override
	protected void waiting() {
		// nothing to wait for
	}

}
