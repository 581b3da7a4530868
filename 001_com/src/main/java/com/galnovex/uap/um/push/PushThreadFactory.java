/*
 * Holds the shared set of app ids whose messages are sent and lazily builds the fixed thread pool
 * that runs send jobs. Every method synchronizes on the class.
 */
package com.galnovex.uap.um.push;

import com.galnovex.uap.um.context.util.UmPushUtil;
import com.galnovex.uap.um.ma.pubitf.IConfigService;
import com.galnovex.uap.ump.log.UmpLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nc.bs.framework.common.NCLocator;
import nc.vo.pub.BusinessException;

public class PushThreadFactory {
	private static HashSet<String> maappidSet = new HashSet<String>();
	private static ExecutorService pool;

	private PushThreadFactory() {

	}

	public static synchronized boolean addMaappid(String maappid) {
		// Returns false when the id is already present.
		return maappidSet.add(maappid);
	}

	public static synchronized Set<String> getMaappidSet() {
		// Returns a copy, so callers can iterate without holding the class lock.
		return (HashSet<String>) maappidSet.clone();
	}

	public static synchronized ExecutorService getExecutorService() {
		// The pool is created once. Its size comes from config push_sendmsg_thread_pool; after a
		// BusinessException the UmPushUtil default stays and finally still builds the pool.
		if (pool == null) {
			IConfigService service = NCLocator.getInstance().lookup(IConfigService.class);
			int poolSize = UmPushUtil.DEFAULT_THREAD_POOL_SIZE;
			try {
				poolSize = Integer.valueOf(service.getString("push_sendmsg_thread_pool"));
			} catch (BusinessException e) {
				UmpLogger.error("PUSH send msg has error pool size!");
			} finally {
				pool = Executors.newFixedThreadPool(poolSize);
			}
		}
		return pool;
	}
}
