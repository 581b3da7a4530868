/*
 * Three tests fix the wire rules. A 2500-byte body is split into 1000-byte blocks and rebuilt, a
 * frame that needs an acknowledgement and gets none is sent three times but delivered once, and an
 * acknowledged frame is sent once. The tests wait by polling the shared lists and by fixed sleeps,
 * so each takes seconds.
 */
package cn.mivovik.im.client.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.mivovik.im.client.packets.BaseInPacket;
import cn.mivovik.im.client.packets.BaseOutPacket;
import cn.mivovik.im.client.packets.BytePacket;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client's filter chain (bytePacket, AckPacket, combinationPacket, as LoginUtil builds it) on
 * both ends of a loopback TCP connection; the receiving end records each frame as it comes off
 * the wire and each message its handler gets.
 */
public class PacketFilterRulesTest {
	private NioSocketAcceptor acceptor;
	private NioSocketConnector connector;
	/**
	 * Kept in fields so tearDown can destroy both acknowledgement filters after the services are
	 * disposed.
	 */
	private AckPacketFilter acceptorAck;
	private AckPacketFilter connectorAck;
	/**
	 * Thread-safe lists because MINA's I/O threads append to them while the test thread reads
	 * them.
	 */
	private final List<BytePacket> frames = new CopyOnWriteArrayList<BytePacket>();
	private final List<BaseInPacket> received = new CopyOnWriteArrayList<BaseInPacket>();
	/**
	 * volatile because sessionOpened sets it on an I/O thread while connect() polls it from the
	 * test thread.
	 */
	private volatile IoSession serverSession;

	@Before
	public void setUp() throws Exception {
		acceptor = new NioSocketAcceptor();
		acceptorAck = new AckPacketFilter(acceptor);
		acceptor.getFilterChain().addLast("bytePacket", new BytePacketFilter());
		// Placed after BytePacketFilter and before AckPacket, so it records every frame that
		// arrives, including resends and frames the acknowledgement filter later drops.
		acceptor.getFilterChain().addLast("frames", new IoFilterAdapter() {
			@Override
			public void messageReceived(NextFilter nextFilter, IoSession session, Object message) {
				frames.add((BytePacket) message);
				nextFilter.messageReceived(session, message);
			}
		});
		acceptor.getFilterChain().addLast("AckPacket", acceptorAck);
		acceptor.getFilterChain().addLast("combinationPacket", new CombinationPacketFilter());
		acceptor.setHandler(new IoHandlerAdapter() {
			@Override
			public void sessionOpened(IoSession session) {
				serverSession = session;
			}

			@Override
			public void messageReceived(IoSession session, Object message) {
				received.add((BaseInPacket) message);
			}
		});
		// Port 0 lets the system choose a free port; connect() reads the real address back from
		// the acceptor.
		acceptor.bind(new InetSocketAddress("127.0.0.1", 0));

		connector = new NioSocketConnector();
		connectorAck = new AckPacketFilter(connector);
		connector.getFilterChain().addLast("bytePacket", new BytePacketFilter());
		connector.getFilterChain().addLast("AckPacket", connectorAck);
		connector.getFilterChain().addLast("combinationPacket", new CombinationPacketFilter());
		connector.setHandler(new IoHandlerAdapter());
	}

	@After
	public void tearDown() throws Exception {
		// dispose(true) waits for each service's I/O threads to finish before the filters are
		// destroyed.
		connector.dispose(true);
		acceptor.dispose(true);
		connectorAck.destroy();
		acceptorAck.destroy();
	}

	private IoSession connect() throws InterruptedException {
		ConnectFuture future = connector.connect(acceptor.getLocalAddress());
		IoSession session = future.awaitUninterruptibly().getSession();
		// The client's connect future can complete before the server's sessionOpened runs, so this
		// waits until serverSession is usable.
		while (serverSession == null) {
			Thread.sleep(10);
		}
		return session;
	}

	private static BaseOutPacket packet(int command, boolean ack, byte[] body) {
		BaseOutPacket packet = new BaseOutPacket();
		packet.setCommand(command);
		packet.setAck(ack);
		packet.setBodyData(body);
		return packet;
	}

	@Test
	public void splitsIntoThousandByteBlocksAndReassembles() throws Exception {
		byte[] body = new byte[2500];
		// The fixed seed gives the same body on every run.
		new Random(7).nextBytes(body);
		connect().write(packet(0x0103, false, body));
		// Waits up to 5 s (100 × 50 ms) for the rebuilt message.
		for (int i = 0; i < 100 && received.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(3, frames.size());
		for (int block = 0; block < 3; block++) {
			BytePacket frame = frames.get(block);
			assertEquals(3, frame.getBlockSize());
			assertEquals(block, frame.getBlock());
			assertEquals(0x0103, frame.getCommand());
			assertEquals(frames.get(0).getSessionId(), frame.getSessionId());
			// 2500 = 1000 + 1000 + 500, so the last block carries the remainder.
			assertEquals(block < 2 ? 1000 : 500, frame.getBodyData().length);
		}
		assertEquals(1, received.size());
		assertEquals(0x0103, received.get(0).getCommand());
		assertArrayEquals(body, received.get(0).getBodyData());
	}

	@Test
	public void unacknowledgedFramesAreSentThreeTimesAndPassedOnOnce() throws Exception {
		IoSession session = connect();
		// Before login the receiver acknowledges only command 258 and drops commands >= 512.
		session.write(packet(0x0103, true, new byte[] { 1 }));
		session.write(packet(0x0301, false, new byte[] { 2 }));
		// resends come 1.5 to 2.5 s apart; after the third send the packet is given up
		for (int i = 0; i < 150 && frames.size() < 4; i++) {
			Thread.sleep(100);
		}
		// Then waits 3 s more, beyond the resend gap, so a fourth copy of 0x0103 would be counted.
		Thread.sleep(3000);
		assertEquals(4, frames.size());
		// The two commands can arrive in either order, so the sequence is taken from whichever of
		// the first two frames is 0x0103.
		int sequence = frames.get(0).getCommand() == 0x0103 ? frames.get(0).getSequence() : frames.get(1).getSequence();
		int copies = 0;
		for (BytePacket frame : frames) {
			if (frame.getCommand() == 0x0103) {
				assertEquals(sequence, frame.getSequence());
				copies++;
			}
		}
		assertEquals(3, copies);
		// 0x0301 is dropped before login, and the three copies of 0x0103 share one sequence, so
		// only one message reaches the handler.
		assertEquals(1, received.size());
		assertEquals(0x0103, received.get(0).getCommand());
	}

	@Test
	public void acknowledgedFrameIsNotResent() throws Exception {
		IoSession session = connect();
		// With this attribute on the server session, 0x0301 is acknowledged and delivered, unlike
		// in the pre-login test above.
		serverSession.setAttribute("Session.Employee", "success");
		session.write(packet(0x0301, true, new byte[] { 3 }));
		// 3.5 s is longer than the 1.5–2.5 s resend gap, so a missing acknowledgement would show
		// as a second frame.
		Thread.sleep(3500);
		assertEquals(1, frames.size());
		assertEquals(1, received.size());
		assertEquals(0x0301, received.get(0).getCommand());
	}
}
