/*
 * Hook run after login; the manager submits the returned Callable and waits on it, and summary is
 * the caller's context map.
 */
package com.galnovex.uap.process.login;

import com.galnovex.uap.process.IProcess;

import iuap.portal.model.User;

import java.util.Map;
import java.util.concurrent.Callable;

public interface IAfterLoginCallableProcess extends IProcess {

	public Callable<Object> call(User user, Map<String, String> summary,Object...obj) throws Exception;
	
}
