/*
 * Hook run after login; the manager executes its Runnable without waiting and passes the client
 * IP.
 */
package com.galnovex.uap.process.login;

import com.galnovex.uap.process.IProcess;

import iuap.portal.model.User;

import java.util.Map;

public interface IAfterLoginProcess extends IProcess{

	public Runnable run(User user, Map<String, String> summary,Object...obj) throws Exception;
	
}
