/*
 * Hook run before login; the manager submits each returned Callable to its pool and waits for all
 * of them.
 */
package com.galnovex.uap.process.login;

import com.galnovex.uap.process.IProcess;

import iuap.portal.model.User;

import java.util.Map;
import java.util.concurrent.Callable;

public interface IBeforeLoginProcess extends IProcess{

	public Callable<Object> call(User user, Map<String, String> summary,Object...obj) throws Exception;
	
}
