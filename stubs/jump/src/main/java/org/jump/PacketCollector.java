package org.jump;

import com.galnovex.sns.im.analytics.YYIMTrafficManage;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;

import org.jump.filter.JumpPacketFilter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the JUMP client library: collects the packets a filter accepts (typically the
 * answer to one request, matched by id) until cancelled.
 */
public class PacketCollector {
	private final JUMPConnection connection;
	private final JumpPacketFilter filter;
	private final LinkedBlockingQueue<JumpPacket> queue = new LinkedBlockingQueue<JumpPacket>();
	private volatile boolean cancelled;

	PacketCollector(JUMPConnection connection, JumpPacketFilter filter) {
		this.connection = connection;
		this.filter = filter;
	}

	void processPacket(JumpPacket packet) {
		if (!cancelled && filter.accept(packet)) {
			queue.offer(packet);
		}
	}

	public void cancel() {
		cancelled = true;
		connection.removePacketCollector(this);
	}

	/** The next collected packet, waiting at most timeout ms; null when none came. */
	@SuppressWarnings("unchecked")
	public <P extends JumpPacket> P nextResult(long timeout) {
		try {
			return (P) queue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/**
	 * The answer within the reply timeout. No answer gives NoResponseException (or
	 * NotConnectedException when the connection is gone); an error packet gives
	 * JUMPErrorException with the server's code. The collector is cancelled in every case.
	 */
	public <P extends JumpPacket> P nextResultOrThrow() throws JUMPException.NoResponseException, JUMPException.NotConnectedException {
		return nextResultOrThrow(JUMPConfiguration.getDefaultPacketReplyTimeout());
	}

	public <P extends JumpPacket> P nextResultOrThrow(long timeout) throws JUMPException.NoResponseException, JUMPException.NotConnectedException {
		try {
			long end = System.currentTimeMillis() + timeout;
			JumpPacket result = null;
			// Polls in slices so a connection that drops is noticed before the timeout.
			while (result == null) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				result = nextResult(Math.min(left, 200));
				if (result == null && !connection.isConnected()) {
					throw new JUMPException.NotConnectedException();
				}
			}
			if (result == null) {
				throw new JUMPException.NoResponseException();
			}
			YYIMTrafficManage.getInstance().endTraffic(result);
			if (result instanceof ErrorPacket) {
				ErrorPacket error = (ErrorPacket) result;
				throw new JUMPException.JUMPErrorException(error.getCode(), error.getText());
			}
			@SuppressWarnings("unchecked")
			P p = (P) result;
			return p;
		} finally {
			cancel();
		}
	}
}
