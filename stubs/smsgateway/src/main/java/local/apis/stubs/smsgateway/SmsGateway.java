/* Stand-in (loopback replacement) for the SMS HTTP gateways (default, Microsoco, V-COM) the SMS senders of 011/013_uap post to. */
package local.apis.stubs.smsgateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stands in for the SMS HTTP gateways that the SMS senders (011/013_uap SMSSend and its content senders) post to,
 * on 127.0.0.1. It checks the account, the numbers and the text of each request, keeps every accepted message
 * (see {@link #received()}) and answers in each gateway's reply format:
 * <ul>
 * <li>{@code POST /sms} (default gateway): form corpId, secretKey, [title], content, [sendtime], mobile; reply
 * {@code {"code":"1000"}} when sent, 1001 wrong account, 1002 bad number, 1003 empty text</li>
 * <li>{@code POST /HttpSendSM}, {@code /HttpBatchSendSM} (Microsoco): form account, pswd, mobile (comma list), msg
 * (URL-encoded text); reply {@code <time>,<status>} with 0 sent, 101 no such user, 102 wrong password,
 * 107 bad number, 108 too many numbers for a single send</li>
 * <li>{@code POST /vcom} (V-COM): GBK form with mobile and content; reply 00 sent, 09 no valid number</li>
 * </ul>
 * Defaults match 011_uap's message-senderInfo.xml; main takes -Dsms.port, -Dsms.account, -Dsms.key.
 */
public class SmsGateway {

	/** One message the gateway accepted. */
	public static class Sms {
		public final String path, mobile, title, content;

		Sms(String path, String mobile, String title, String content) {
			this.path = path;
			this.mobile = mobile;
			this.title = title;
			this.content = content;
		}
	}

	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	private final String account, key;
	private final HttpServer server;
	private final List<Sms> received = Collections.synchronizedList(new ArrayList<Sms>());

	public SmsGateway(int port, String account, String key) throws IOException {
		this.account = account;
		this.key = key;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public List<Sms> received() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String reply;
		if (path.endsWith("/HttpSendSM") || path.endsWith("/HttpBatchSendSM")) {
			reply = microsoco(path, form(body(ex), StandardCharsets.UTF_8));
		} else if (path.endsWith("/vcom")) {
			reply = vcom(path, form(body(ex), Charset.forName("GBK")));
		} else {
			reply = gateway(path, form(body(ex), StandardCharsets.UTF_8));
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private String gateway(String path, Map<String, String> f) {
		String code;
		if (!account.equals(f.get("corpId")) || !key.equals(f.get("secretKey"))) {
			code = "1001";
		} else if (f.get("mobile") == null || !MOBILE.matcher(f.get("mobile")).matches()) {
			code = "1002";
		} else if (f.get("content") == null || f.get("content").trim().isEmpty()) {
			code = "1003";
		} else {
			received.add(new Sms(path, f.get("mobile"), f.get("title"), f.get("content")));
			code = "1000";
		}
		return "{\"code\":\"" + code + "\"}";
	}

	private String microsoco(String path, Map<String, String> f) {
		String status;
		String[] mobiles = f.get("mobile") == null ? new String[0] : f.get("mobile").split(",");
		if (!account.equals(f.get("account"))) {
			status = "101";
		} else if (!key.equals(f.get("pswd"))) {
			status = "102";
		} else if (path.endsWith("/HttpSendSM") && mobiles.length != 1) {
			status = "108";
		} else {
			status = "0";
			for (String m : mobiles) {
				if (!MOBILE.matcher(m).matches()) {
					status = "107";
				}
			}
			if ("0".equals(status)) {
				for (String m : mobiles) {
					received.add(new Sms(path, m, null, decode(f.get("msg"), StandardCharsets.UTF_8)));
				}
			}
		}
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "," + status + "\n";
	}

	private String vcom(String path, Map<String, String> f) {
		String mobiles = f.get("mobile");
		if (mobiles == null || mobiles.isEmpty()) {
			return "09";
		}
		for (String m : mobiles.split(",")) {
			if (!MOBILE.matcher(m).matches()) {
				return "09";
			}
		}
		for (String m : mobiles.split(",")) {
			received.add(new Sms(path, m, null, f.get("content")));
		}
		return "00";
	}

	private static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	/** Form fields; values are URL-decoded where they are encoded (the default gateway's senders send them raw). */
	private static Map<String, String> form(String latin1Body, Charset charset) {
		Map<String, String> f = new HashMap<String, String>();
		if (latin1Body.isEmpty()) {
			return f;
		}
		for (String pair : latin1Body.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String raw = eq < 0 ? "" : pair.substring(eq + 1);
			f.put(name, decode(new String(raw.getBytes(StandardCharsets.ISO_8859_1), charset), charset));
		}
		return f;
	}

	private static String decode(String value, Charset charset) {
		if (value == null || value.indexOf('%') < 0 && value.indexOf('+') < 0) {
			return value;
		}
		try {
			return URLDecoder.decode(value, charset.name());
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return value;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("sms.port", 18901);
		new SmsGateway(port, System.getProperty("sms.account", "apis"), System.getProperty("sms.key", "smskey"));
		System.out.println("SMS gateway on http://127.0.0.1:" + port + "/sms");
		Thread.currentThread().join();
	}
}
