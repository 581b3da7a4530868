package imserver;

import cn.mivovik.im.client.common.Constant;
import cn.mivovik.im.client.filter.AckPacketFilter;
import cn.mivovik.im.client.filter.BytePacketFilter;
import cn.mivovik.im.client.filter.CombinationPacketFilter;
import cn.mivovik.im.client.packets.BaseInPacket;
import cn.mivovik.im.client.packets.BaseOutPacket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Stand-in for the "ElinkService" IM server that the load-test client cn.mivovik.im.client talks
 * to (not in the project). It listens on TCP and UDP port 9000 of one address (127.0.0.1 unless
 * -Dimserver.host says otherwise) and speaks the client's own frame layout by using the client's
 * filters (BytePacketFilter, AckPacketFilter, CombinationPacketFilter).
 *
 * It answers register (1 -> 2), login (0x0101 -> 0x0102: 0xFF and the account's UUID, or 0x00 for
 * an unknown login or a wrong password) from its account list imserver/accounts.txt
 * (loginId,uuid,password), the org-version request (0x0212 -> 0x0213 with the requested id), and
 * routes chat (0x0301, to the recipient as 770) and group chat (0x0815, to the other members of
 * the group in imserver/groups.txt as 2070) to recipients that are logged in. Other commands are
 * only acknowledged when they ask for it.
 */
public class ImServer {
	public static final int PORT = 9000;

	/** loginId -> {uuid, password} */
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	/** group id -> member ids */
	private final Map<UUID, List<UUID>> groups = new HashMap<UUID, List<UUID>>();
	/** logged-in account -> its session */
	private final ConcurrentHashMap<UUID, IoSession> online = new ConcurrentHashMap<UUID, IoSession>();

	private static final String USER = "imserver.user";

	private final String host;
	private NioSocketAcceptor tcp;
	private NioDatagramAcceptor udp;
	private final List<AckPacketFilter> ackFilters = new ArrayList<AckPacketFilter>();

	public ImServer(String host) throws IOException {
		this.host = host;
		for (String[] line : readLines("accounts.txt")) {
			if (line.length == 3) {
				accounts.put(line[0], new String[] { line[1], line[2] });
			}
		}
		for (String[] line : readLines("groups.txt")) {
			List<UUID> members = new ArrayList<UUID>();
			for (int i = 1; i < line.length; i++) {
				members.add(UUID.fromString(line[i]));
			}
			groups.put(UUID.fromString(line[0]), members);
		}
	}

	public void start() throws IOException {
		tcp = new NioSocketAcceptor();
		tcp.setReuseAddress(true);
		setUp(tcp);
		tcp.bind(new InetSocketAddress(host, PORT));
		udp = new NioDatagramAcceptor();
		udp.getSessionConfig().setReuseAddress(true);
		setUp(udp);
		udp.bind(new InetSocketAddress(host, PORT));
	}

	public void stop() throws Exception {
		tcp.dispose(true);
		udp.dispose(true);
		for (AckPacketFilter filter : ackFilters) {
			filter.destroy();
		}
	}

	private void setUp(IoAcceptor acceptor) {
		AckPacketFilter ack = new AckPacketFilter(acceptor);
		ackFilters.add(ack);
		acceptor.getFilterChain().addLast("bytePacket", new BytePacketFilter());
		acceptor.getFilterChain().addLast("AckPacket", ack);
		acceptor.getFilterChain().addLast("combinationPacket", new CombinationPacketFilter());
		acceptor.setHandler(new Handler());
	}

	private class Handler extends IoHandlerAdapter {

		@Override
		public void sessionCreated(IoSession session) {
			// AckPacketFilter acknowledges (and passes on commands >= 512) only where this
			// attribute is set; the server side acknowledges every frame that asks for it.
			session.setAttribute(Constant.SESSIONKEY_Employee, "server");
		}

		@Override
		public void sessionClosed(IoSession session) {
			UUID user = (UUID) session.getAttribute(USER);
			if (user != null) {
				online.remove(user, session);
			}
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) {
			session.close(true);
		}

		@Override
		public void messageReceived(IoSession session, Object message) {
			if (!(message instanceof BaseInPacket)) {
				return;
			}
			BaseInPacket in = (BaseInPacket) message;
			IoBuffer body = IoBuffer.wrap(in.getBodyData());
			body.order(ByteOrder.LITTLE_ENDIAN);
			UUID user = (UUID) session.getAttribute(USER);
			switch (in.getCommand()) {
			case 0x0001:
				send(session, 2, false, new byte[0]);
				break;
			case 0x0101:
				login(session, body);
				break;
			case 0x0212:
				if (user != null) {
					send(session, 0x0213, false, Arrays.copyOf(in.getBodyData(), 16));
				}
				break;
			case 0x0301:
				if (user != null) {
					IoSession to = online.get(new UUID(body.getLong(), body.getLong()));
					if (to != null) {
						send(to, 770, true, join(uuid(user), rest(body)));
					}
				}
				break;
			case 0x0815:
				if (user != null) {
					UUID group = new UUID(body.getLong(), body.getLong());
					List<UUID> members = groups.get(group);
					if (members != null) {
						byte[] out = join(join(uuid(group), uuid(user)), rest(body));
						for (UUID member : members) {
							IoSession to = online.get(member);
							if (to != null && !member.equals(user)) {
								send(to, 2070, true, out);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/** Body: u8 mode, u16 length + login id, u16 length + password, u8 state. */
	private void login(IoSession session, IoBuffer body) {
		Charset charset = (Charset) session.getAttribute(Constant.SESSIONKEY_CharSet, Constant.SESSIONKEY_DefaultCharSet);
		body.get();
		byte[] loginId = new byte[body.getShort()];
		body.get(loginId);
		byte[] password = new byte[body.getShort()];
		body.get(password);
		String[] account = accounts.get(new String(loginId, charset));
		if (account == null || !account[1].equals(new String(password, charset))) {
			System.out.println("imserver: login refused: " + new String(loginId, charset));
			send(session, 0x0102, true, new byte[] { 0x00 });
			return;
		}
		UUID user = UUID.fromString(account[0]);
		session.setAttribute(USER, user);
		online.put(user, session);
		System.out.println("imserver: logged in: " + new String(loginId, charset));
		send(session, 0x0102, true, join(new byte[] { (byte) 0xFF }, uuid(user)));
	}

	private static void send(IoSession session, int command, boolean ack, byte[] body) {
		BaseOutPacket packet = new BaseOutPacket();
		packet.setCommand(command);
		packet.setAck(ack);
		packet.setBodyData(body);
		session.write(packet);
	}

	/** 16 bytes, little-endian, most significant half first (as the client writes ids). */
	private static byte[] uuid(UUID id) {
		IoBuffer buf = IoBuffer.allocate(16);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putLong(id.getMostSignificantBits());
		buf.putLong(id.getLeastSignificantBits());
		return buf.array();
	}

	private static byte[] rest(IoBuffer body) {
		byte[] rest = new byte[body.remaining()];
		body.get(rest);
		return rest;
	}

	private static byte[] join(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	private static List<String[]> readLines(String name) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		InputStream is = ImServer.class.getResourceAsStream(name);
		if (is == null) {
			return lines;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					lines.add(line.split(","));
				}
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	public static void main(String[] args) throws Exception {
		String host = System.getProperty("imserver.host", "127.0.0.1");
		new ImServer(host).start();
		System.out.println("imserver: listening on " + host + ":" + PORT + " (TCP and UDP)");
	}
}
