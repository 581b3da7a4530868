/* Loopback replacement of the MDM (mobile device management) server the UMP server asks.
 * POST form parameters corpid, usercode, pass. Paths:
 *   .../getunactive  -> JSON array [{"uuid","deviceid"}] of devices set inactive
 *   .../getblacklist -> JSON array [{"uuid","deviceid"}] of blacklisted devices
 * A request whose corpid/usercode/pass do not match gets 403. Devices are set with setInactive/blacklist.
 * Start: java stub.mdm.MdmServer [port] [corpid] [usercode] [pass] (default 18581 ump ump ump), on 127.0.0.1. */
package stub.mdm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class MdmServer {
	private final HttpServer server;
	private final String corpid, usercode, pass;
	private final Map<String, String> inactive = new ConcurrentHashMap<String, String>();
	private final Map<String, String> blacklist = new ConcurrentHashMap<String, String>();

	public MdmServer(int port, String corpid, String usercode, String pass) throws IOException {
		this.corpid = corpid;
		this.usercode = usercode;
		this.pass = pass;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> form = parse(new String(read(ex.getRequestBody()), "UTF-8"));
				String q = ex.getRequestURI().getRawQuery();
				if (q != null) {
					form.putAll(parse(q));
				}
				int status = 200;
				String body;
				if (!MdmServer.this.corpid.equals(form.get("corpid")) || !MdmServer.this.usercode.equals(form.get("usercode"))
						|| !MdmServer.this.pass.equals(form.get("pass"))) {
					status = 403;
					body = "forbidden";
				} else if (ex.getRequestURI().getPath().endsWith("/getunactive")) {
					body = list(inactive);
				} else if (ex.getRequestURI().getPath().endsWith("/getblacklist")) {
					body = list(blacklist);
				} else {
					status = 404;
					body = "not found";
				}
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(status, b.length);
				OutputStream out = ex.getResponseBody();
				out.write(b);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void setInactive(String uuid, String deviceid) {
		inactive.put(uuid, deviceid);
	}

	public void blacklist(String uuid, String deviceid) {
		blacklist.put(uuid, deviceid);
	}

	private static String list(Map<String, String> devices) {
		JSONArray a = new JSONArray();
		try {
			for (Map.Entry<String, String> e : devices.entrySet()) {
				a.put(new JSONObject().put("uuid", e.getKey()).put("deviceid", e.getValue()));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return a.toString();
	}

	private static Map<String, String> parse(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18581;
		MdmServer s = new MdmServer(port, args.length > 1 ? args[1] : "ump", args.length > 2 ? args[2] : "ump",
				args.length > 3 ? args[3] : "ump");
		System.out.println("MDM server replacement on 127.0.0.1:" + s.getPort());
	}
}
