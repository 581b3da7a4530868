/*
 * Holds process-wide thread pools shared by the login, register, filter and messaging code.
 */
package cn.mivovik.im.client.tool;

import cn.mivovik.im.client.util.ReadPorperty;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolService {
	/**
	 * Sized from threadCount when the class is first used; a missing value makes class
	 * initialization fail.
	 */
	private static ExecutorService executor = Executors.newScheduledThreadPool(Integer.parseInt(ReadPorperty.getProperties("threadCount")));
	private static ExecutorService fixExecutor = Executors.newFixedThreadPool(5);
	
	public static ExecutorService getExecutor() {
		return executor;
	}
	public static ExecutorService getFixExecutor() {
		return fixExecutor;
	}
}
