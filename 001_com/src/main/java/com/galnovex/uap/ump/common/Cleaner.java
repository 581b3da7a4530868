/*
 * Runs delayed tasks from a shared queue on one background thread, scanning once a second and
 * catching every Throwable so one failing task cannot end the loop.
 */
package com.galnovex.uap.ump.common;

import com.galnovex.uap.ump.log.UmpLogger;

import java.util.concurrent.ConcurrentLinkedQueue;

import nc.bs.framework.execute.Executor;

class Cleaner implements Runnable{
	ConcurrentLinkedQueue<DelayRunnable>  runList = new ConcurrentLinkedQueue<DelayRunnable>();
	private static volatile Cleaner cleaner;
	@Override
	public void run() {
		while(true){
			try{
			long now = System.currentTimeMillis();
			DelayRunnable run = runList.peek();
			// 执行已排队至少5秒的任务
			while(run != null &&  now - run.quetime >= 5000){
				runList.remove();
				run.run();
				run = runList.peek();
			}
			
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					UmpLogger.error(e);
				}
			}catch (Throwable e) {
				UmpLogger.error(e);
			}
		}
	}
	
	/**
	 * Lazily creates the instance with double-checked locking on the volatile field; only the
	 * thread that built it starts the worker, so it starts once.
	 */
	protected static Cleaner getInstance(){
		Executor ex = null;
		if(cleaner == null){
			synchronized (Cleaner.class) {
				if(cleaner == null){
					cleaner = new Cleaner();
					ex = new Executor(cleaner);
				}
			}
			if(ex != null){
				ex.start();
			}
		}
		return cleaner;
	}
}
