/*
 * Adapts process into a Callable that the manager submits before login and waits on. The task
 * loads the summary into the invocation context, runs process and prints any exception. It always
 * returns 1, and the Integer from process is ignored.
 */
package com.galnovex.uap.process.login;

import com.galnovex.uap.optimised.MethodTimer;
import com.galnovex.uap.process.AbstractProcess;

import iuap.portal.model.User;

import java.util.Map;
import java.util.concurrent.Callable;

public abstract class AbstractBeforeLoginCallableProcess extends AbstractProcess implements IBeforeLoginProcess {

	@Override
	public Callable<Object> call(final User user, final Map<String, String> map,final Object...obj) {
		return new Callable<Object>() {
			@Override
			public Object call() {
				beforePorcess(map);
				try {
					process(user, map,obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 1;
			}
		};
	}
	
	@MethodTimer
	protected abstract Integer process(User user, Map<String, String> map,Object...obj) throws Exception;
	
}
