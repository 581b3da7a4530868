/*
 * Runs the registered login hooks on a shared thread pool around a user login. Before-login and
 * after-login-callable hooks are submitted as tasks, and the caller blocks until all of them
 * finish. After-login hooks are started without waiting and also receive the client IP. Each hook
 * gets the thread-local summary taken on the calling thread, which the task loads into its own
 * context. A hook that fails to build its task is printed and skipped, so the other hooks still
 * run.
 */
package com.galnovex.uap.process;

import com.galnovex.uap.optimised.MethodTimer;
import com.galnovex.uap.process.login.IAfterLoginCallableProcess;
import com.galnovex.uap.process.login.IAfterLoginProcess;
import com.galnovex.uap.process.login.IBeforeLoginProcess;
import com.galnovex.uap.process.util.ThreadLocalConstractUtils;
import com.galnovex.uap.wb.utils.CusAccessObjectUtil;

import iuap.portal.context.ViewProcessContext;
import iuap.portal.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Component
public class DefaultPrcessManager {

	/**
	 * The list is optional. With no beans of this type it stays null, and each runner treats that
	 * as nothing to do.
	 */
	@Autowired(required = false)
	private List<IBeforeLoginProcess> beforeLoginProcessList;
	
	@Autowired(required = false)
	private List<IAfterLoginCallableProcess> afterLoginCallableProcessList;
	
	@Autowired(required = false)
	private List<IAfterLoginProcess> afterLoginProcessList;

	@Autowired
	private ThreadPoolTaskExecutor executor;

	public void beforeLoginProcess(User user){
		if (beforeLoginProcessList==null || beforeLoginProcessList.size()<1) {
			return;
		}
		List<Future> futures = new ArrayList<Future>();
		// The summary is read once on the calling thread, and every task gets the same map.
		Map<String, String> map = ThreadLocalConstractUtils.getSummary();
		for (IBeforeLoginProcess beforeLoginProcess : beforeLoginProcessList) {
			try {
				// call only builds the Callable; the work itself runs later on the pool.
				Future future = executor.submit(beforeLoginProcess.call(user,map));
				futures.add(future);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Blocks until every before-login task has finished, unless interrupted. Task failures are printed, not
		// rethrown, so this method always returns normally.
		waitForExcuted(futures);
	}

	@MethodTimer
	public void afterLoginCallableProcess(User user){
		if (afterLoginCallableProcessList==null || afterLoginCallableProcessList.size()<1) {
			return;
		}
		ViewProcessContext.getRequest();
		List<Future> futures = new ArrayList<Future>();
		Map<String, String> map = ThreadLocalConstractUtils.getSummary();
		for (IAfterLoginCallableProcess loginProcess : afterLoginCallableProcessList) {
			try {
				Future future = executor.submit(loginProcess.call(user, map));
				futures.add(future);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		waitForExcuted(futures);
	}
	
	@MethodTimer
	public void afterLoginProcess(User user){
		if (afterLoginProcessList==null || afterLoginProcessList.size()<1) {
			return;
		}
		// The client IP is read on the calling thread and passed to each hook as its extra
		// argument.
		String clientIp = CusAccessObjectUtil.getIpAddress(ViewProcessContext.getRequest());
		Map<String, String> map = ThreadLocalConstractUtils.getSummary();
		for (IAfterLoginProcess afterLoginProcess : afterLoginProcessList) {
			try {
				// execute does not wait, so this method can return while hooks are still running,
				// and their outcome is never checked here.
				executor.execute(afterLoginProcess.run(user, map,clientIp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *等待多个任务的返回
	 * @param futures
	 */
	public void waitForExcuted(List<Future> futures) {
		// Waits on the futures in list order. A failed task is printed and the next future is
		// waited on; an interrupted wait keeps the interrupt flag and stops waiting. Nothing is rethrown.
		for (Future future : futures) {
			try {
				future.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}
}
