/*
 * Adapts an IUmpServerListener to the framework's ServerListener. Each afterStarted call starts a
 * new thread that runs the wrapped listener, so its blocking wait for start-up does not hold up
 * the framework's callback thread.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.core.interfaces.IUmpServerListener;

import nc.bs.framework.core.ServerListener;

public class UmpServerListenerWrapper implements ServerListener {

	private IUmpServerListener wrapObj = null;

	public UmpServerListenerWrapper(IUmpServerListener wrapObj) {
		this.wrapObj = wrapObj;
	}

	public void afterStarted() {
		new Thread(new WrapThread(wrapObj)).start();
	}

	/**
	 * A Runnable that only forwards to the wrapped listener's afterStarted.
	 */
	class WrapThread implements Runnable {
		private IUmpServerListener wrapObj = null;

		public WrapThread(IUmpServerListener wrapper) {
			this.wrapObj = wrapper;
		}

		public void run() {
			wrapObj.afterStarted();
		}
	}
}
