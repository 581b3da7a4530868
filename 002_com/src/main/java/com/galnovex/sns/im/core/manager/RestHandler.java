package com.galnovex.sns.im.core.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the REST request handlers: one background pool for their blocking work.
 */
public abstract class RestHandler {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	protected ExecutorService getPool() {
		return pool;
	}
}
