/* Stand-in (loopback replacement) for the app-push HTTP server the push sender (011_uap MessagePush) posts to. */
package local.apis.stubs.pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app-push HTTP server that the push sender (011_uap MessagePush) posts to, on 127.0.0.1.
 * {@code POST /push} with form type=message_send, userName, userKey, appId, subject, content, receiveDevice,
 * [delaySendTime]; reply {@code {"error":"0"}} when queued for the device, 1 wrong account, 2 no app or device,
 * 3 empty content, 4 unknown request type. Accepted pushes are kept (see {@link #received()}).
 * Defaults match 011_uap's message-senderInfo.xml; main takes -Dpush.port, -Dpush.user, -Dpush.key.
 */
public class PushServer {

	/** One push the server accepted. */
	public static class Push {
		public final String appId, device, subject, content, delaySendTime;

		Push(String appId, String device, String subject, String content, String delaySendTime) {
			this.appId = appId;
			this.device = device;
			this.subject = subject;
			this.content = content;
			this.delaySendTime = delaySendTime;
		}
	}

	private final String user, key;
	private final HttpServer server;
	private final List<Push> received = Collections.synchronizedList(new ArrayList<Push>());

	public PushServer(int port, String user, String key) throws IOException {
		this.user = user;
		this.key = key;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public List<Push> received() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> f = form(ex);
		String error;
		if (!"message_send".equals(f.get("type"))) {
			error = "4";
		} else if (!user.equals(f.get("userName")) || !key.equals(f.get("userKey"))) {
			error = "1";
		} else if (blank(f.get("appId")) || blank(f.get("receiveDevice"))) {
			error = "2";
		} else if (blank(f.get("content"))) {
			error = "3";
		} else {
			received.add(new Push(f.get("appId"), f.get("receiveDevice"), f.get("subject"), f.get("content"),
					f.get("delaySendTime")));
			error = "0";
		}
		byte[] out = ("{\"error\":\"" + error + "\"}").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Form fields of the body; the sender posts them unencoded, so only encoded values are decoded. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		Map<String, String> f = new HashMap<String, String>();
		String body = new String(b.toByteArray(), StandardCharsets.UTF_8);
		if (body.isEmpty()) {
			return f;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (value.indexOf('%') >= 0 || value.indexOf('+') >= 0) {
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (IllegalArgumentException | UnsupportedEncodingException e) {
					// kept as sent
				}
			}
			f.put(eq < 0 ? pair : pair.substring(0, eq), value);
		}
		return f;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("push.port", 18902);
		new PushServer(port, System.getProperty("push.user", "apis"), System.getProperty("push.key", "pushkey"));
		System.out.println("Push server on http://127.0.0.1:" + port + "/push");
		Thread.currentThread().join();
	}
}
