package org.jump.tcp;

import com.galnovex.sns.im.analytics.YYIMTrafficManage;
import com.galnovex.uap.sns.protocol.JumpEventListener;
import com.galnovex.uap.sns.protocol.JumpReader;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.StreamEndPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;
import com.galnovex.uap.sns.protocol.parser.DefaultPacketEncoder;

import org.jump.ConnectionConfiguration;
import org.jump.JUMPConnection;
import org.jump.JUMPException;
import org.jump.proxy.ProxyInfo;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the JUMP client library's TCP connection: one socket (plain or SSL), packets
 * framed by the protocol's DefaultPacketEncoder and read by its JumpReader thread.
 */
public class JUMPTCPConnection extends JUMPConnection {
	private static final int CONNECT_TIMEOUT = 10000;
	private final DefaultPacketEncoder encoder = new DefaultPacketEncoder();
	private volatile Socket socket;
	private volatile OutputStream out;
	private volatile JumpReader reader;
	private volatile boolean connected;

	public JUMPTCPConnection(ConnectionConfiguration config) {
		super(config);
	}

	@Override
	public synchronized void connect() throws JUMPException {
		if (connected) {
			return;
		}
		try {
			Socket s;
			if (config.getProxyInfo() != null && config.getProxyInfo().getProxyType() == ProxyInfo.ProxyType.SSL) {
				s = SSLSocketFactory.getDefault().createSocket();
			} else {
				s = new Socket();
			}
			s.connect(new InetSocketAddress(config.getHost(), config.getPort()), CONNECT_TIMEOUT);
			s.setTcpNoDelay(true);
			socket = s;
			out = new BufferedOutputStream(s.getOutputStream());
			final JumpReader r = new JumpReader(s.getInputStream(), new ReaderListener(s));
			reader = r;
			connected = true;
			r.startup();
		} catch (IOException e) {
			closeQuietly();
			throw new JUMPException("connect to " + config.getHost() + ":" + config.getPort() + " failed: " + e.getMessage(), e);
		}
		notifyConnected();
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void disconnect() {
		if (!connected) {
			return;
		}
		try {
			sendPacketInternal(new StreamEndPacket());
		} catch (Exception ignored) {
			// closing anyway
		}
		closeQuietly();
		notifyConnectionClosed();
	}

	private synchronized void closeQuietly() {
		connected = false;
		authenticated = false;
		if (reader != null) {
			reader.shutdown();
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}

	@Override
	protected void sendPacketInternal(JumpPacket packet) throws JUMPException.NotConnectedException {
		OutputStream o = out;
		if (o == null || !connected) {
			throw new JUMPException.NotConnectedException();
		}
		byte[] bytes = encoder.encode(packet);
		try {
			synchronized (o) {
				o.write(bytes);
				o.flush();
			}
		} catch (IOException e) {
			throw new JUMPException.NotConnectedException();
		}
	}

	/** Reader events of one socket; events of an old socket are ignored after a reconnect. */
	private class ReaderListener implements JumpEventListener {
		private final Socket mySocket;

		ReaderListener(Socket mySocket) {
			this.mySocket = mySocket;
		}

		private boolean current() {
			return connected && socket == mySocket;
		}

		@Override
		public void exceptionCaught(Throwable exception) {
			if (exception instanceof IOException || !current()) {
				// The stream is gone: stop the reader loop.
				if (reader != null) {
					reader.shutdown();
				}
				if (current()) {
					closeQuietly();
					notifyConnectionClosedOnError(exception instanceof Exception ? (Exception) exception : new Exception(exception));
				}
			}
		}

		@Override
		public void errorPacketReceived(ErrorPacket error) {
			processPacket(error);
		}

		@Override
		public void onStreamError(StreamErrorPacket error) {
			if (current()) {
				closeQuietly();
				notifyConnectionClosedOnError(new JUMPException("stream error " + error.getCode() + ": " + error.getText()));
			}
		}

		@Override
		public void streamEndPacketReveived() {
			if (current()) {
				closeQuietly();
				notifyConnectionClosed();
			}
		}

		@Override
		public void packetReceived(JumpPacket packet, int size) {
			// the frame size goes to the SDK's traffic log while a measurement is open
			YYIMTrafficManage.getInstance().recoredPacketReceive(packet, size);
			if (packet instanceof StreamErrorPacket) {
				onStreamError((StreamErrorPacket) packet);
			} else if (packet instanceof StreamEndPacket) {
				streamEndPacketReveived();
			} else {
				processPacket(packet);
			}
		}

		@Override
		public void readerShutdown() {
			if (current()) {
				closeQuietly();
				notifyConnectionClosedOnError(new IOException("stream closed by server"));
			}
		}
	}
}
