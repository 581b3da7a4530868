/*
 * Puts security tokens in place for the current thread through the ISecurityTokenCallback service.
 * Anonymous tokens are built once and shared. A session user gets tokens generated on the first
 * call and stored on the session bean, and later calls restore those stored tokens. The request
 * filter and the server start-up listener both call ensureSecurity.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.common.UmpRuntimeEnvironment;
import com.galnovex.uap.ump.login.vo.UmpSessionBean;
import com.galnovex.uap.ump.mvc.common.ServiceLocator;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.server.ISecurityTokenCallback;

public final class UmpSecurityMocker {
	private static final String ANNOYMOUS = "annoymous";

	private static final String NCPORTAL = "1";

	/**
	 * These are the bytes of "1" in the platform default charset, passed as the first argument to
	 * every token call.
	 */
	private static byte[] origin = NCPORTAL.getBytes();

	/**
	 * The field is volatile so the double-checked locking in getAnnoymousTokens publishes the
	 * token array safely to other threads.
	 */
	private static volatile byte[] annonyTokens = null;

	/**
	 * The cached tokens are built from whichever user code was on the thread at the first call,
	 * falling back to the anonymous code when none was set.
	 */
	public static byte[] getAnnoymousTokens() {
		if (annonyTokens == null) {
			synchronized (UmpSecurityMocker.class) {
				if (annonyTokens == null) {
					String userCode = InvocationInfoProxy.getInstance()
							.getUserCode();
					if (userCode == null || userCode.equals("")) {
						userCode = ANNOYMOUS;
						InvocationInfoProxy.getInstance().setUserCode(userCode);
					}
					ISecurityTokenCallback sc = ServiceLocator
							.getService(ISecurityTokenCallback.class);
					annonyTokens = sc.token(origin, userCode.getBytes());
				}
			}
		}
		return annonyTokens;
	}

	/**
	 * restore the security tokens of the session user, or generate them when
	 * the session has none; without a session the anonymous user is used.
	 */
	public static void ensureSecurity() {

		UmpSessionBean ses = UmpRuntimeEnvironment.getUmpSessionBean();

		ISecurityTokenCallback sc = ServiceLocator
				.getService(ISecurityTokenCallback.class);
		if (ses == null) {
			// set annoymous user
			InvocationInfoProxy.getInstance().setUserCode(ANNOYMOUS);

			sc.restore(getAnnoymousTokens());

		} else {
			if (ses.getSecurityToken() == null) {
				// In this branch the new tokens are only stored on the bean and restore is not
				// called; the next request with this session restores them.
				byte[] tokens = genTokens(sc);
				ses.setSecurityToken(tokens);
			} else {
				sc.restore(ses.getSecurityToken());
			}
		}
	}

	/**
	 * If the thread has no user code, it is set to the anonymous code before the tokens are built.
	 */
	protected static byte[] genTokens(ISecurityTokenCallback sc) {
		String userCode = InvocationInfoProxy.getInstance()
				.getUserCode();
		if (userCode == null || userCode.equals("")) {
			userCode = ANNOYMOUS;
			InvocationInfoProxy.getInstance().setUserCode(userCode);
		}
		return sc.token(origin, userCode.getBytes());
	}
}
