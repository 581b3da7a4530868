package org.jump;

import com.galnovex.sns.im.analytics.YYIMTrafficManage;
import com.galnovex.uap.sns.protocol.packet.IQ.IQResultPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.auth.AuthPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacketBuilder;

import org.jump.filter.JumpPacketFilter;
import org.jump.filter.PacketIDFilter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the JUMP client library's connection: login, request/answer collectors matched by
 * packet id, packet listeners with filters, connection listeners and a scheduler. The transport
 * (socket) is the subclass's part.
 */
public abstract class JUMPConnection {
	protected final ConnectionConfiguration config;
	protected final CopyOnWriteArraySet<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<ConnectionListener>();
	private final Map<PacketListener, JumpPacketFilter> packetListeners = new ConcurrentHashMap<PacketListener, JumpPacketFilter>();
	private final ConcurrentLinkedQueue<PacketCollector> collectors = new ConcurrentLinkedQueue<PacketCollector>();
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(daemon("JUMP Scheduler"));
	// Listeners run off the reader thread, in arrival order, so a listener may send a request and
	// wait for its answer.
	private final ExecutorService listenerExecutor = Executors.newSingleThreadExecutor(daemon("JUMP Listener Processor"));
	protected volatile String user;
	protected volatile boolean authenticated;

	protected JUMPConnection(ConnectionConfiguration config) {
		this.config = config;
	}

	private static ThreadFactory daemon(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}

	public ConnectionConfiguration getConfiguration() {
		return config;
	}

	public abstract void connect() throws JUMPException;

	public abstract void disconnect();

	public abstract boolean isConnected();

	protected abstract void sendPacketInternal(JumpPacket packet) throws JUMPException.NotConnectedException;

	public boolean isAuthenticated() {
		return isConnected() && authenticated;
	}

	/** Full JID of the logged-in user (with resource), null before login. */
	public String getUser() {
		return user;
	}

	public String getServiceName() {
		return config.getServiceName();
	}

	/**
	 * Authenticates user (full JID name.app.etp@domain) with the token; the server answers with an
	 * IQ result addressed to the bound JID, or an error (e.g. 4010 for a wrong token).
	 */
	public synchronized void login(String username, String token, String resource) throws JUMPException {
		if (isAuthenticated()) {
			throw new JUMPException.AlreadyLoggedInException();
		}
		AuthPacket auth = new AuthPacket();
		auth.setUsername(username);
		auth.setPassword(token);
		auth.setResource(resource);
		afterAuth(createPacketCollectorAndSend(auth).nextResultOrThrow(), username + "/" + resource);
	}

	public synchronized void loginAnonymously() throws JUMPException {
		if (isAuthenticated()) {
			throw new JUMPException.AlreadyLoggedInException();
		}
		AuthPacket auth = new AuthPacket();
		auth.setAnonymous(true);
		afterAuth(createPacketCollectorAndSend(auth).nextResultOrThrow(), null);
	}

	private void afterAuth(JumpPacket answer, String requested) throws JUMPException {
		if (!(answer instanceof IQResultPacket)) {
			throw new JUMPException("authentication error: unexpected answer " + answer);
		}
		user = answer.getTo() != null ? answer.getTo() : requested;
		authenticated = true;
		for (ConnectionListener l : connectionListeners) {
			l.authenticated(this);
		}
		if (config.isSendPresence()) {
			sendPacket(PresencePacketBuilder.buildOnlinePacket());
		}
	}

	public void addConnectionListener(ConnectionListener listener) {
		if (listener != null) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(ConnectionListener listener) {
		if (listener != null) {
			connectionListeners.remove(listener);
		}
	}

	public void addPacketListener(PacketListener listener, JumpPacketFilter filter) {
		if (listener == null) {
			throw new NullPointerException("listener must not be null");
		}
		packetListeners.put(listener, filter);
	}

	public boolean removePacketListener(PacketListener listener) {
		return listener != null && packetListeners.remove(listener) != null;
	}

	public void sendPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
		if (!isConnected()) {
			throw new JUMPException.NotConnectedException();
		}
		sendPacketInternal(packet);
	}

	public PacketCollector createPacketCollector(JumpPacketFilter filter) {
		PacketCollector collector = new PacketCollector(this, filter);
		collectors.add(collector);
		return collector;
	}

	/**
	 * Sends the packet and returns a collector for the packets carrying its id. Each such request
	 * opens the SDK's traffic measurement (YYIMTrafficManage), which its answer closes.
	 */
	public PacketCollector createPacketCollectorAndSend(JumpPacket packet) throws JUMPException.NotConnectedException {
		PacketCollector collector = createPacketCollector(new PacketIDFilter(packet.getId()));
		try {
			YYIMTrafficManage.getInstance().startTraffic();
			sendPacket(packet);
		} catch (JUMPException.NotConnectedException e) {
			collector.cancel();
			throw e;
		}
		return collector;
	}

	void removePacketCollector(PacketCollector collector) {
		collectors.remove(collector);
	}

	public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
		return scheduler.schedule(command, delay, unit);
	}

	/** Hands an incoming packet to the collectors, then (on the listener thread) to the listeners. */
	protected void processPacket(final JumpPacket packet) {
		if (packet == null) {
			return;
		}
		for (PacketCollector c : collectors) {
			c.processPacket(packet);
		}
		for (final Map.Entry<PacketListener, JumpPacketFilter> e : packetListeners.entrySet()) {
			if (e.getValue() == null || e.getValue().accept(packet)) {
				listenerExecutor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							e.getKey().processPacket(packet);
						} catch (Exception ex) {
							// One failing listener must not stop the delivery to the others.
							java.util.logging.Logger.getLogger("jump").log(java.util.logging.Level.WARNING, "packet listener failed", ex);
						}
					}
				});
			}
		}
	}

	protected void notifyConnected() {
		for (ConnectionListener l : connectionListeners) {
			l.connected(this);
		}
	}

	protected void notifyConnectionClosed() {
		for (ConnectionListener l : connectionListeners) {
			l.connectionClosed();
		}
	}

	protected void notifyConnectionClosedOnError(Exception e) {
		for (ConnectionListener l : connectionListeners) {
			l.connectionClosedOnError(e);
		}
	}
}
