package org.jump;

import com.galnovex.uap.sns.protocol.packet.ping.PingPacket;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the JUMP client library's keep-alive: every interval seconds a PingPacket is sent
 * on an authenticated connection and the echo awaited; listeners hear success or failure.
 */
public class PingManager {
	private static final Map<JUMPConnection, PingManager> INSTANCES = new WeakHashMap<JUMPConnection, PingManager>();
	private final JUMPConnection connection;
	private final CopyOnWriteArraySet<PingFailedListener> listeners = new CopyOnWriteArraySet<PingFailedListener>();
	private int pingInterval = -1;
	private ScheduledFuture<?> next;

	private PingManager(JUMPConnection connection) {
		this.connection = connection;
	}

	public static synchronized PingManager getInstanceFor(JUMPConnection connection) {
		PingManager m = INSTANCES.get(connection);
		if (m == null) {
			m = new PingManager(connection);
			INSTANCES.put(connection, m);
		}
		return m;
	}

	/** Seconds between pings; 0 or less stops pinging. */
	public synchronized void setPingInterval(int seconds) {
		this.pingInterval = seconds;
		if (next != null) {
			next.cancel(false);
			next = null;
		}
		if (seconds > 0 && connection != null) {
			next = connection.schedule(new Runnable() {
				@Override
				public void run() {
					pingServer();
				}
			}, seconds, TimeUnit.SECONDS);
		}
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		listeners.add(listener);
	}

	/** Sends one ping now; true when the server echoed it in time. */
	public boolean pingServer() {
		if (connection == null || !connection.isAuthenticated()) {
			return false;
		}
		boolean ok;
		try {
			connection.createPacketCollectorAndSend(new PingPacket()).nextResultOrThrow();
			ok = true;
		} catch (JUMPException e) {
			ok = false;
		}
		for (PingFailedListener l : listeners) {
			if (ok) {
				l.pingSuccess();
			} else {
				l.pingFailed();
			}
		}
		return ok;
	}
}
