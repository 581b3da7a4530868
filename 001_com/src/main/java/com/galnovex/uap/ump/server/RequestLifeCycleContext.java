/*
 * Keeps one context per thread that records the current request's lifecycle phase. A thread sees
 * only what it set itself.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.common.LifeCyclePhase;

/**
 * 当前请求所处的生命周期阶段（线程变量）
 */
public class RequestLifeCycleContext implements ILifeCycleSupport {
	private static final ThreadLocal<RequestLifeCycleContext> current = new ThreadLocal<RequestLifeCycleContext>();

	private LifeCyclePhase phase;

	public static RequestLifeCycleContext get() {
		return current.get();
	}

	/**
	 * null 清除
	 */
	public static void set(RequestLifeCycleContext ctx) {
		if (ctx == null) {
			// Removing the entry, rather than storing null, drops the thread's reference, so a
			// reused thread gets null from get() instead of an old context.
			current.remove();
		} else {
			current.set(ctx);
		}
	}

	@Override
	public LifeCyclePhase getPhase() {
		return phase;
	}

	public void setPhase(LifeCyclePhase phase) {
		this.phase = phase;
	}
}
