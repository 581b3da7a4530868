/*
 * Adapts process into a Runnable for after-login hooks that are not waited on. The task loads the
 * summary into the invocation context, then runs process and prints any exception. The manager
 * passes the client IP as the first extra argument.
 */
package com.galnovex.uap.process.login;

import com.galnovex.uap.process.AbstractProcess;

import iuap.portal.model.User;

import java.util.Map;

public abstract class AbstractAfterLoginProcess extends AbstractProcess implements IAfterLoginProcess {

	@Override
	public Runnable run(final User user, final Map<String, String> map,final Object...obj) throws Exception {
		return new Runnable() {
			@Override
			public void run() {
				beforePorcess(map);
				try {
					process(user, map,obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	protected abstract void process(User user, Map<String, String> map,Object...obj) throws Exception;
	
}
