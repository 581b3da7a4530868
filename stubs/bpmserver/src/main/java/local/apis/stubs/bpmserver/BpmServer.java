/* Stand-in (loopback replacement) for the BPM (workflow) REST server that the workbench's data-sync aspect calls. */
package local.apis.stubs.bpmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the BPM server's user/role/user-role/organisation sync endpoints on 127.0.0.1: each GET carries the
 * synchronised object as JSON in the parameter {@code data}. Every call is recorded ({@link #calls()}) and answered
 * {@code {"status":"1"}}; a call without {@code data} is answered 400 with status 0.
 * main takes -Dbpm.port (default 18904).
 */
public class BpmServer {

	/** One call the server received. */
	public static class Call {
		public final String path, data;

		Call(String path, String data) {
			this.path = path;
			this.data = data;
		}
	}

	private final HttpServer server;
	private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

	public BpmServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public List<Call> calls() {
		return calls;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String data = null;
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("data=")) {
					data = URLDecoder.decode(pair.substring(5), "UTF-8");
				}
			}
		}
		int status = 200;
		String reply = "{\"status\":\"1\"}";
		if (data == null) {
			status = 400;
			reply = "{\"status\":\"0\",\"msg\":\"data missing\"}";
		} else {
			calls.add(new Call(ex.getRequestURI().getPath(), data));
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("bpm.port", 18904);
		new BpmServer(port);
		System.out.println("BPM server stand-in on http://127.0.0.1:" + port + "/");
		Thread.currentThread().join();
	}
}
