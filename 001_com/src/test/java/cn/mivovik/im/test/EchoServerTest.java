/*
 * Starts the echo server on a daemon thread and retries connecting to port 8081 for up to about 10
 * s. It then sends a fixed UTF-8 string and expects the same bytes back.
 */
package cn.mivovik.im.test;

import static org.junit.Assert.assertArrayEquals;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import org.junit.Test;

/**
 * echoserver.main (port 8081, EchoProtocolHandler) sends back what it receives.
 */
public class EchoServerTest {

	@Test
	public void echoesWhatItReceives() throws Exception {
		Thread server = new Thread(() -> {
			try {
				echoserver.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so a server whose main never returns does not keep the JVM alive after the test.
		server.setDaemon(true);
		server.start();
		Socket socket = null;
		for (int i = 0; i < 100 && socket == null; i++) {
			try {
				socket = new Socket("127.0.0.1", 8081);
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		try {
			byte[] sent = "echo 0123456789".getBytes("UTF-8");
			socket.getOutputStream().write(sent);
			byte[] back = new byte[sent.length];
			// readFully blocks until every byte has arrived, because the echo may come back over
			// several TCP reads.
			new DataInputStream(socket.getInputStream()).readFully(back);
			assertArrayEquals(sent, back);
		} finally {
			socket.close();
		}
	}
}
