package org.jump;

/** Stand-in for the JUMP client library: connection life-cycle events. */
public interface ConnectionListener {

	void connected(JUMPConnection connection);

	void authenticated(JUMPConnection connection);

	void connectionClosed();

	void connectionClosedOnError(Exception e);

	void reconnectingIn(int seconds);

	void reconnectionSuccessful();

	void reconnectionFailed(Exception e);
}
