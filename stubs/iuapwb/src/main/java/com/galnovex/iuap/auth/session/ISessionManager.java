package com.galnovex.iuap.auth.session;

/** Stand-in for the platform's online-session manager contract. */
public interface ISessionManager {
	void refreshOnlineSession();
}
