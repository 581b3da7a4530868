/*
 * Logs one account in over a connector supplied by its creator. It starts an asynchronous connect
 * and, when the connect completes, attaches the account to the session and writes a register
 * packet. run() returns as soon as the connect is started; the listener does the rest on whichever
 * thread completes the future. Because the connector is shared, this class only opens sessions and
 * neither configures nor disposes of it.
 */
package cn.mivovik.im.client.tool;

import cn.mivovik.im.client.ClientHandler;
import cn.mivovik.im.client.CountShow;
import cn.mivovik.im.client.filter.AckPacketFilter;
import cn.mivovik.im.client.filter.BytePacketFilter;
import cn.mivovik.im.client.filter.CombinationPacketFilter;
import cn.mivovik.im.client.packets.BaseOutPacket;
import cn.mivovik.im.client.util.LoginBean;
import cn.mivovik.im.client.util.ReadPorperty;

import java.net.InetSocketAddress;
import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 注册客服端
 * 
 */
public class Register implements Runnable {
	static private Logger log = LoggerFactory.getLogger(Register.class.getName());
	private LoginBean loginBean;
	private IoConnector connector;
	
	public Register(LoginBean loginBean,IoConnector connector) {
		this.loginBean = loginBean;
		this.connector = connector;
	}

	public void run() {
		try {
			connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void connect() {
		// A missing ip property falls back to a built-in default host; the port is fixed at 9000.
		String ip = ReadPorperty.getProperties("ip");
		if (ip == null) {
			ip = "192.168.2.11";
		}
		ConnectFuture future = connector.connect(new InetSocketAddress(ip, 9000));
		future.addListener(new IoFutureListener() {
			public void operationComplete(IoFuture future) {
				ConnectFuture connFuture = (ConnectFuture) future;
				// Only successful connects are counted and registered; failures and timeouts are
				// logged with the login id.
				if (connFuture.isConnected()) {
					CountShow.addSessionNum(1);
					IoSession session = future.getSession();
					// This is the same attribute key LoginUtil_bak uses, so code reading the
					// session finds the account under either login flow.
					session.setAttribute("ElinkService.loginBean",loginBean);
					System.out.println("LoginId: "+loginBean.getLoginId());
					registerRequest(session);
				} else {
					log.error("Not connected...exiting");
					System.out.println("Not connected...exiting:"+loginBean.getLoginId());
				}
			}
		});
	}

	private IoConnector getIoConnector() {
		IoConnector connector = new NioDatagramConnector();
		connector.setConnectTimeoutMillis(300 * 1000L);
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE,
				Integer.parseInt(ReadPorperty.getProperties("bothIdle")));
		connector.setHandler(new ClientHandler());
		connector.getFilterChain()
				.addLast("bytePacket", new BytePacketFilter());
		connector.getFilterChain().addLast("AckPacket",
				new AckPacketFilter(connector));
		connector.getFilterChain().addLast("combinationPacket",
				new CombinationPacketFilter());
		return connector;
	}
	
	/**
	 * The body is little-endian: a short key length, the key bytes, a short client version, then
	 * the charset name bytes with no length or terminator. With the single-space key this is
	 * 2+1+2+5 = 10 bytes.
	 */
	private void registerRequest(IoSession session){
		String key = " ";
		int clientver = 70;
		String charset = "UTF-8";

		BaseOutPacket packet = new BaseOutPacket();
		packet.setCommand(1);
		packet.setAck(true);
		IoBuffer bodyDataBuffer = IoBuffer.allocate(32).setAutoExpand(true);
		bodyDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		/************** body ************************/
		bodyDataBuffer.putShort((short) (key.length()));// 验证数据的长度
		// The length written just before counts chars, while getBytes counts default-charset
		// bytes; they agree here because the key is a single ASCII space.
		bodyDataBuffer.put(key.getBytes());// 验证数据
		bodyDataBuffer.putShort((short) clientver);// clientver
		bodyDataBuffer.put(charset.getBytes());// charset
		/********************************************/
		bodyDataBuffer.flip();
		// flip set the limit to the bytes written, so the array holds exactly the body, even
		// though the auto-expanding buffer may grow past its initial 32.
		byte[] body = new byte[bodyDataBuffer.limit()];
		bodyDataBuffer.get(body);
		bodyDataBuffer.free();
		packet.setBodyData(body);
		session.write(packet);
	}
}
