/*
 * Hands every caller the one SessionServiceImpl created when this class loads.
 */
package cn.mivovik.im.client;

public class SessionServiceFactory {

	private static SessionServiceImpl sessionService = new SessionServiceImpl();
	
	public static SessionServiceImpl getSessionServiceImpl () {
		return sessionService;
	}
}
