/*
 * MINA filter that adds acknowledgement, retransmission and duplicate dropping on top of
 * BytePacket traffic. Outgoing packets with ack 255 are tracked per session by sequence. A
 * background thread resends any that get no reply within 1.5 seconds, and filterWrite drops a
 * packet after its third send. An incoming packet with command 0 clears the matching entry. Other
 * incoming packets may be answered with an acknowledgement, are checked against the last 20
 * sequences seen, and are forwarded or held back depending on the "Session.Employee" session
 * attribute.
 */
package cn.mivovik.im.client.filter;

import cn.mivovik.im.client.packets.BytePacket;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;

public class AckPacketFilter extends IoFilterAdapter {
	private static Logger log = Logger.getLogger(AckPacketFilter.class.getName());
	/**
	 * Per-session map from sequence number to the Agent for an outgoing packet still waiting for
	 * acknowledgement.
	 */
	private final AttributeKey CONTEXT = new AttributeKey(getClass(), "context");
	/**
	 * Per-session queue of recently received sequence numbers, used to spot retransmitted
	 * duplicates.
	 */
	private final AttributeKey RECEIVEQUEUE = new AttributeKey(getClass(), "receiveQueue");

	private IoService service;
	private Thread currentRun;
	/**
	 * Volatile so the resend thread sees the false written by destroy and leaves its loop.
	 */
	private volatile boolean runState;
	
	/**
	 * After every 10 resends in a pass the thread pauses for sleeps milliseconds, spreading large
	 * bursts out.
	 */
	private static final int sequences = 10;
	private static final int sleeps = 1;
	
	public AckPacketFilter(IoService service) {
		this.service = service;
		// The resend thread starts at construction; any failure is only printed, so the filter
		// still works, just without retransmission.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() throws Exception {
		if (this.currentRun == null) {
			this.runState = true;
			new Thread(new SelfRunTime(), getClass().getName() + ".currentRun").start();
		}
	}

	public void destroy() throws Exception {
		// The loop notices the flag only between passes; the join can wait through the current
		// pass, and the one-second sleep if already in it.
		this.runState = false;
		if (this.currentRun != null)
			try {
				this.currentRun.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void sessionClosed(IoFilter.NextFilter nextFilter, IoSession session) throws Exception {
		session.removeAttribute(this.CONTEXT);
		session.removeAttribute(this.RECEIVEQUEUE);
		nextFilter.sessionClosed(session);
	}

	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session, Object message) throws Exception {
		if (!(message instanceof BytePacket)) {
			nextFilter.messageReceived(session, message);
			return;
		}
		BytePacket packet = (BytePacket) message;
		if (packet.getCommand() != 0) {
			String emp = (String) session.getAttribute("Session.Employee");
			// A reply is sent only when the peer asked for one with ack 255, and only for command
			// 258 or once the employee attribute is set.
			if ((packet.getAck() == 255) && ((packet.getCommand() == 258) || (emp != null))) {
				if ((emp == null) && (packet.getCommand() == 4))
					return;
				// The reply echoes sequence and sessionId, with command 0, ack 0, block 0 of 1 and
				// an empty body; ack 0 lets it pass filterWrite untracked.
				BytePacket ackPack = new BytePacket();
				ackPack.setSequence(packet.getSequence());
				ackPack.setAck(0);
				ackPack.setBlockSize(1);
				ackPack.setBlock(0);
				ackPack.setCommand(0);
				ackPack.setSessionId(packet.getSessionId());
				ackPack.setBodyData(new byte[0]);
				session.write(ackPack);
			}
			ConcurrentLinkedQueue receiveQueue = getReceiveQueue(session);
			// A sequence already in the queue marks a retransmission: the ack above is still sent
			// so the peer stops retrying, but the packet is not forwarded again.
			if (!receiveQueue.contains(Integer.valueOf(packet.getSequence()))) {
				receiveQueue.offer(Integer.valueOf(packet.getSequence()));
				// Only the 20 most recent sequences are kept, so a copy arriving after 20 newer
				// packets is delivered again.
				while (receiveQueue.size() > 20) {
					receiveQueue.poll();
				}
				// Commands below 512 always go up the chain; 512 and above only when the employee
				// attribute is set. The sequence is recorded either way, so later copies are also
				// dropped.
				if (packet.getCommand() < 512)
					nextFilter.messageReceived(session, packet);
				else if (emp != null) {
					nextFilter.messageReceived(session, packet);
				}
			}
		} else {
			// Command 0 is an acknowledgement; removing the entry stops further resends, and an
			// unknown sequence is simply ignored.
			getContext(session).remove(Integer.valueOf(packet.getSequence()));
		}
	}

	public void filterWrite(IoFilter.NextFilter nextFilter, IoSession session, WriteRequest writeRequest)
			throws Exception {
		Object message = writeRequest.getMessage();
		if (!(message instanceof BytePacket)) {
			nextFilter.filterWrite(session, writeRequest);
			return;
		}
		BytePacket packet = (BytePacket) message;

		if (packet.getAck() != 255) {
			nextFilter.filterWrite(session, writeRequest);
			return;
		}

		// Entries are keyed by sequence alone, so a resend from the thread finds the existing
		// Agent and increases its count.
		AckPacketFilter.Agent agent = getContext(session).get(Integer.valueOf(packet.getSequence()));
		if (agent == null) {
			agent = new AckPacketFilter.Agent(0, packet);
			getContext(session).put(Integer.valueOf(packet.getSequence()), agent);
		}
		// Times counts sends including the first: sends one to three go out, and the fourth
		// attempt removes the entry without writing, so each packet is sent at most three times.
		if (agent.getTimes() < 3) {
			agent.setTimes(agent.getTimes() + 1);
			// The retry timer is measured from the most recent send, not the first.
			agent.setLastTime(System.currentTimeMillis());

			nextFilter.filterWrite(session, writeRequest);
		} else {
			getContext(session).remove(Integer.valueOf(packet.getSequence()));
			if (log.isLoggable(Level.CONFIG))
				log.config("包：" + packet.getSequence() + "被抛弃");
		}
	}

	private ConcurrentHashMap<Integer, Agent> getContext(IoSession session) {
		ConcurrentHashMap cache = (ConcurrentHashMap) session.getAttribute(this.CONTEXT);
		if (cache == null) {
			cache = new ConcurrentHashMap();
			session.setAttribute(this.CONTEXT, cache);
		}
		return cache;
	}

	private ConcurrentLinkedQueue<Integer> getReceiveQueue(IoSession session) {
		ConcurrentLinkedQueue cache = (ConcurrentLinkedQueue) session.getAttribute(this.RECEIVEQUEUE);
		if (cache == null) {
			cache = new ConcurrentLinkedQueue();
			session.setAttribute(this.RECEIVEQUEUE, cache);
		}
		return cache;
	}

	private class SelfRunTime implements Runnable {
		private SelfRunTime() {
		}

		@SuppressWarnings("unused")
		@Override
		public void run() {
			AckPacketFilter.this.currentRun = Thread.currentThread();
			while (AckPacketFilter.this.runState) {
				// Cutoff is 1.5 seconds ago; with a pass about every second, a packet is resent
				// roughly 1.5 to 2.5 seconds after its last send.
				long currentTime = System.currentTimeMillis() - 1500L;

				try {
					Map<Long, IoSession> sessions = service.getManagedSessions();
					int cycle = 0;
					for (IoSession session : sessions.values()) {
						ConcurrentHashMap context = getContext(session);
						// ConcurrentHashMap iteration tolerates entries being removed while the
						// loop runs, whether by an incoming ack or by filterWrite dropping a
						// packet.
						for (Integer sequence : (Set<Integer>) context.keySet()) {
							Agent agent = (Agent) context.get(sequence);
							// Null when an ack removed the entry after the key set was read.
							if (agent != null && currentTime > agent.getLastTime()) {
								if (log.isLoggable(Level.WARNING)) {
									StringBuilder msg = new StringBuilder();
									msg.append("协议：0x");
									// Pads the hex command and keeps the last four digits, e.g.
									// 258 becomes "000102", then "0102".
									String cmd = "000" + Integer.toHexString(agent.getPacket().getCommand()).toUpperCase();
									msg.append(cmd.substring(cmd.length() - 4, cmd.length()));
									log.warning(getClass().getName() + "重发包：" + agent.getPacket().getSequence() + " 包命令："
											+ msg.toString() + " 发送次数:" + agent.getTimes() + "\n");
								}
								// The write goes back through filterWrite, which updates the count
								// and time or drops the packet.
								session.write(agent.getPacket());
								cycle++;

								if (cycle % sequences == 0)
									TimeUnit.MILLISECONDS.sleep(sleeps);
							}
						}
					}
				} catch (Exception e) {
					System.out.println("Ack:" + e.toString());
				} finally {
					if (AckPacketFilter.this.runState)
						try {
							TimeUnit.SECONDS.sleep(1L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
			}
			// Cleared on exit so a later init can start a new thread.
			AckPacketFilter.this.currentRun = null;
		}
	}

	/**
	 * Holds one tracked outgoing packet, how many times it has been sent, and when it was last
	 * sent.
	 */
	private static class Agent {
		private int times;
		private long lastTime;
		private BytePacket packet;

		public Agent(int times, BytePacket packet) {
			this.times = times;
			this.packet = packet;
		}

		public int getTimes() {
			return this.times;
		}

		public void setTimes(int times) {
			this.times = times;
		}

		public BytePacket getPacket() {
			return this.packet;
		}

		public long getLastTime() {
			return this.lastTime;
		}

		public void setLastTime(long lastTime) {
			this.lastTime = lastTime;
		}
	}
}
