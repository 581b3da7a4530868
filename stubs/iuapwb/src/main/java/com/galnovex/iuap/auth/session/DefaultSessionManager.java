package com.galnovex.iuap.auth.session;

/** Stand-in for the platform's online-session manager: sessions live in the servlet container, nothing to refresh. */
public class DefaultSessionManager implements ISessionManager {
	private volatile long lastRefresh;
	public void refreshOnlineSession() { lastRefresh = System.currentTimeMillis(); }
	public long getLastRefresh() { return lastRefresh; }
}
