/* Loopback replacement of the Android push HTTP server ("YYPNS") that the UMP server posts to.
 * Protocol as the UMP sender uses it: POST, body = gzip(URL-encoded JSON); answer = gzip(URL-encoded JSON
 * {"flag","desc"}). Requests carry appid, companyId, companyPwd and biztype:
 *   regtoken    : "regtoken" = [[kind, mac, token, user, pass], ...]  -> the tokens are registered
 *   sendmessage : "android_100" = [[token, title, content, number], ...] -> one delivery per entry
 * flag "00000" = accepted; "20001" = unknown company or wrong password; "20002" = bad request.
 * Start: java stub.umppush.PushServer [port] [companyId] [companyPwd] (default 18580 ump ump), on 127.0.0.1. */
package stub.umppush;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PushServer {

	/** One delivered message. */
	public static class Delivery {
		public final String appid, token, title, content, number;
		public final JSONObject additionalParams;

		Delivery(String appid, String token, String title, String content, String number, JSONObject add) {
			this.appid = appid;
			this.token = token;
			this.title = title;
			this.content = content;
			this.number = number;
			this.additionalParams = add;
		}
	}

	private final HttpServer server;
	private final String companyId, companyPwd;
	private final List<Delivery> deliveries = Collections.synchronizedList(new ArrayList<Delivery>());
	private final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	public PushServer(int port, String companyId, String companyPwd) throws IOException {
		this.companyId = companyId;
		this.companyPwd = companyPwd;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				JSONObject answer = new JSONObject();
				try {
					answer = process(read(ex.getRequestBody()));
				} catch (Exception e) {
					put(answer, "20002", "bad request: " + e.getMessage());
				}
				byte[] body = gzip(URLEncoder.encode(answer.toString(), "UTF-8").getBytes("UTF-8"));
				ex.getResponseHeaders().add("Content-Type", "application/gzip");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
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

	public List<Delivery> getDeliveries() {
		synchronized (deliveries) {
			return new ArrayList<Delivery>(deliveries);
		}
	}

	public Set<String> getRegisteredTokens() {
		return tokens;
	}

	private static void put(JSONObject o, String flag, String desc) {
		try {
			o.put("flag", flag);
			o.put("desc", desc);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	JSONObject process(byte[] body) throws Exception {
		String text = URLDecoder.decode(new String(gunzip(body), "UTF-8"), "UTF-8");
		JSONObject req = new JSONObject(text);
		JSONObject answer = new JSONObject();
		if (!companyId.equals(req.optString("companyId")) || !companyPwd.equals(req.optString("companyPwd"))) {
			put(answer, "20001", "unknown company or wrong password");
			return answer;
		}
		String appid = req.getString("appid");
		String biztype = req.getString("biztype");
		if ("regtoken".equals(biztype)) {
			JSONArray regs = req.getJSONArray("regtoken");
			for (int i = 0; i < regs.length(); i++) {
				tokens.add(regs.getJSONArray(i).getString(2));
			}
			put(answer, "00000", regs.length() + " token(s) registered");
		} else if ("sendmessage".equals(biztype)) {
			JSONArray msgs = req.getJSONArray("android_100");
			JSONObject add = req.optJSONObject("additionalParams");
			for (int i = 0; i < msgs.length(); i++) {
				JSONArray m = msgs.getJSONArray(i);
				deliveries.add(new Delivery(appid, m.getString(0), m.getString(1), m.getString(2), m.getString(3), add));
			}
			put(answer, "00000", msgs.length() + " message(s) sent");
		} else {
			put(answer, "20002", "unknown biztype " + biztype);
		}
		return answer;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	static byte[] gunzip(byte[] data) throws IOException {
		return read(new GZIPInputStream(new java.io.ByteArrayInputStream(data)));
	}

	static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		gz.close();
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18580;
		PushServer s = new PushServer(port, args.length > 1 ? args[1] : "ump", args.length > 2 ? args[2] : "ump");
		System.out.println("push server replacement on 127.0.0.1:" + s.getPort());
	}
}
