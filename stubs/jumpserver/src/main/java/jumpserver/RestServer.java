package jumpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loopback stand-in for the IM server's REST side (/sysadmin/rest/...), sharing users, rooms,
 * meetings and kept messages with a JumpServer: offline-message pages and their ack, big-group
 * history, file upload/download (resource servlet), password change, IM conference call, group
 * QR codes, the RTC vendor key, meeting records and reservations, and the external phone
 * conference service (/httpIntf/createConference.do, signed with SHA-1 of account identify,
 * app key and timestamp). Requests need a user's token (query "token" or the Authorization
 * header); a wrong one gives 401.
 */
public class RestServer {
	private final JumpServer im;
	private HttpServer http;
	private final AtomicLong ids = new AtomicLong(1000);
	final Map<String, StoredFile> files = new ConcurrentHashMap<String, StoredFile>();
	private final Map<String, String> qrcodes = new ConcurrentHashMap<String, String>();
	private final Map<String, JSONObject> reservations = new ConcurrentHashMap<String, JSONObject>();
	private final Map<String, List<String>> deletedRecords = new ConcurrentHashMap<String, List<String>>();
	public final List<String> conferenceCalls = new CopyOnWriteArrayList<String>();
	private volatile String phoneConferenceKey = "";

	public RestServer(JumpServer im) {
		this.im = im;
	}

	/** The app key (appkeyTemp) the phone-conference service checks signatures with. */
	public void setPhoneConferenceKey(String key) {
		this.phoneConferenceKey = key;
	}

	/** Bytes of an uploaded file; null when there is none. */
	public byte[] fileData(String attachId) {
		StoredFile f = attachId == null ? null : files.get(attachId);
		return f == null ? null : f.data;
	}

	public RestServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					route(ex);
				} catch (RuntimeException e) {
					send(ex, 500, String.valueOf(e));
				} finally {
					ex.close();
				}
			}
		});
		http.start();
		return this;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/* ------------------------------------------------------------------ plumbing */

	static class StoredFile {
		String name;
		String creator;
		byte[] data;
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw == null) {
			return q;
		}
		for (String part : raw.split("&")) {
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		send(ex, code, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	private static void json(HttpExchange ex, Object o) throws IOException {
		send(ex, 200, JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	/** The user JID whose token the request carries; null when none matches. */
	private String user(HttpExchange ex, Map<String, String> q) {
		String token = q.get("token");
		if (token == null || token.isEmpty()) {
			token = ex.getRequestHeaders().getFirst("Authorization");
		}
		if (token == null) {
			return null;
		}
		for (Map.Entry<String, String> e : im.tokens.entrySet()) {
			if (e.getValue().equals(token)) {
				return e.getKey();
			}
		}
		return null;
	}

	private static final String U = "/sysadmin/rest/user";
	private static final Pattern VERSION = Pattern.compile("/sysadmin/rest/version/([^/]+)/([^/]+)/([^/]+)(/ack)?");
	private static final Pattern UPLOAD = Pattern.compile(".*/resource/([^/]+)/([^/]+)/upload");
	private static final Pattern UPLOADED = Pattern.compile(".*/resource/([^/]+)/([^/]+)/uploaded");
	private static final Pattern DOWNLOAD = Pattern.compile(".*/resource/([^/]+)/([^/]+)/download/([^/]+)");
	private static final Pattern PASSWORD = Pattern.compile(U + "/([^/]+)/([^/]+)/([^/]+)/password");
	private static final Pattern QRCODE = Pattern.compile(U + "/([^/]+)/([^/]+)/mucqrcode(/info)?");
	private static final Pattern VENDOR = Pattern.compile(U + "/phosvraccount/([^/]+)/([^/]+)/([^/]+)/vendorkey");
	private static final Pattern RESERVATION = Pattern.compile(U + "/([^/]+)/([^/]+)/netconference/reservation(/[^/]+)?(/members)?");
	private static final Pattern RECORDS = Pattern.compile(U + "/([^/]+)/([^/]+)/netconference/([^/]+)(/([^/]+)/record(/info)?)?");

	private void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		Map<String, String> q = query(ex);
		if (path.equals("/httpIntf/createConference.do")) {
			phoneConference(ex, q);
			return;
		}
		String user = user(ex, q);
		if (user == null) {
			send(ex, 401, "invalid token");
			return;
		}
		Matcher m;
		if ((m = VERSION.matcher(path)).matches()) {
			if (!user.equals(im.jid(m.group(3)))) {
				send(ex, 403, "not your messages");
			} else if (m.group(4) != null) {
				ack(ex, user, q);
			} else {
				offline(ex, user, q);
			}
		} else if (path.equals(U + "/muc/version")) {
			history(ex, user, q);
		} else if ((m = UPLOAD.matcher(path)).matches() && "POST".equals(method)) {
			upload(ex, user, q);
		} else if ((m = UPLOADED.matcher(path)).matches()) {
			StoredFile f = files.get(String.valueOf(q.get("randomId")));
			send(ex, 200, String.valueOf(f == null ? 0 : f.data.length));
		} else if ((m = DOWNLOAD.matcher(path)).matches()) {
			download(ex, m.group(3));
		} else if ((m = PASSWORD.matcher(path)).matches() && "PUT".equals(method)) {
			if (!user.equals(im.jid(m.group(3))) || q.get("password") == null || q.get("password").isEmpty()) {
				send(ex, 403, "can not change this password");
			} else {
				im.passwords.put(user, q.get("password"));
				send(ex, 200, "");
			}
		} else if (path.equals(U + "/voip/make") && "POST".equals(method)) {
			JSONObject req = JSON.parseObject(new String(body(ex), StandardCharsets.UTF_8));
			conferenceCalls.add(req.toJSONString());
			JSONObject r = new JSONObject();
			r.put("sessionId", "session" + ids.incrementAndGet());
			json(ex, r);
		} else if ((m = QRCODE.matcher(path)).matches()) {
			qrcode(ex, user, q, m.group(3) != null);
		} else if ((m = VENDOR.matcher(path)).matches()) {
			send(ex, 200, "vendorkey-" + m.group(1) + "-" + m.group(2));
		} else if ((m = RESERVATION.matcher(path)).matches()) {
			reservation(ex, user, method, m.group(3) == null ? null : m.group(3).substring(1), m.group(4) != null, q);
		} else if ((m = RECORDS.matcher(path)).matches()) {
			records(ex, user, method, m.group(5), m.group(6) != null, q);
		} else {
			send(ex, 404, "no such resource " + path);
		}
	}

	/* ------------------------------------------------------------------ messages */

	private void offline(HttpExchange ex, String user, Map<String, String> q) throws IOException {
		long from = Long.parseLong(q.getOrDefault("version", "-1"));
		int start = Integer.parseInt(q.getOrDefault("start", "0"));
		int size = Integer.parseInt(q.getOrDefault("size", "100"));
		List<JumpServer.Stored> all = new ArrayList<JumpServer.Stored>();
		List<JumpServer.Stored> kept = im.offline.get(user);
		if (kept != null) {
			for (JumpServer.Stored s : kept) {
				if (s.version > from) {
					all.add(s);
				}
			}
		}
		JSONArray packets = new JSONArray();
		for (int i = start; i < all.size() && i < start + size; i++) {
			JSONObject p = new JSONObject();
			p.put("opcode", all.get(i).opcode);
			p.put("body", all.get(i).body);
			packets.add(p);
		}
		JSONObject r = new JSONObject();
		// the user's current version: the client continues from it after this sync
		r.put("version", im.currentVersion(user));
		r.put("count", all.size());
		r.put("size", packets.size());
		r.put("start", start);
		r.put("packets", packets);
		json(ex, r);
	}

	private void ack(HttpExchange ex, String user, Map<String, String> q) throws IOException {
		long version = Long.parseLong(q.getOrDefault("version", "0"));
		List<JumpServer.Stored> kept = im.offline.get(user);
		if (kept != null) {
			for (JumpServer.Stored s : kept) {
				if (s.version <= version) {
					kept.remove(s);
				}
			}
		}
		send(ex, 200, "");
	}

	private void history(HttpExchange ex, String user, Map<String, String> q) throws IOException {
		JumpServer.Room room = im.rooms.get(JumpServer.bare(q.getOrDefault("mucId", "")).replace("@" + im.getDomain(), "@conference." + im.getDomain()));
		JSONArray items = new JSONArray();
		if (room != null && room.members.contains(user)) {
			long version = 0;
			for (String h : room.history) {
				JSONObject m = JSON.parseObject(h);
				JSONObject item = new JSONObject();
				item.put("packetId", m.getString("id"));
				String from = m.getString("from");
				item.put("sender", from.substring(from.indexOf('/') + 1));
				item.put("contentType", m.getString("contentType"));
				item.put("content", m.getString("content"));
				item.put("dateline", String.valueOf(m.getLongValue("dateline")));
				item.put("version", ++version);
				items.add(item);
			}
		}
		JSONObject r = new JSONObject();
		r.put("total", items.size());
		r.put("size", items.size());
		r.put("start", 0);
		r.put("items", items);
		json(ex, r);
	}

	/* ------------------------------------------------------------------ files */

	private void upload(HttpExchange ex, String user, Map<String, String> q) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] data = body(ex);
		byte[] content = data;
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9);
			content = firstPart(data, boundary);
			if (content == null) {
				send(ex, 400, "no file part");
				return;
			}
		}
		StoredFile f = new StoredFile();
		f.name = q.getOrDefault("name", "file");
		f.creator = user;
		f.data = content;
		String id = "attach" + ids.incrementAndGet();
		files.put(id, f);
		im.uploads.put(id, new String[] { f.name, String.valueOf(content.length) });
		JSONObject r = new JSONObject();
		r.put("attachId", id);
		json(ex, r);
	}

	/** The bytes of the first part of a multipart body. */
	static byte[] firstPart(byte[] data, String boundary) {
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		byte[] end = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int h = indexOf(data, headerEnd, 0);
		if (h < 0) {
			return null;
		}
		int from = h + headerEnd.length;
		int to = indexOf(data, end, from);
		return to < 0 ? null : Arrays.copyOfRange(data, from, to);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void download(HttpExchange ex, String attachId) throws IOException {
		StoredFile f = files.get(attachId);
		if (f == null) {
			send(ex, 404, "no such file " + attachId);
			return;
		}
		int offset = 0;
		String range = ex.getRequestHeaders().getFirst("Content-Range");
		if (range != null && range.startsWith("bytes=")) {
			String n = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
			offset = n.isEmpty() ? 0 : Math.min(Integer.parseInt(n), f.data.length);
		}
		send(ex, 200, Arrays.copyOfRange(f.data, offset, f.data.length), "application/octet-stream");
	}

	/* ------------------------------------------------------------------ groups */

	private void qrcode(HttpExchange ex, String user, Map<String, String> q, boolean info) throws IOException {
		if (!info) {
			JumpServer.Room room = roomOf(q.get("mucid"));
			if (room == null || !room.members.contains(user)) {
				send(ex, 403, "not a member");
				return;
			}
			String id = "qr" + ids.incrementAndGet();
			qrcodes.put(id, room.jid);
			JSONObject r = new JSONObject();
			r.put("mucqr_id", id);
			r.put("expire_time", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
			r.put("uri", "yyim://" + im.getDomain() + "/info?qrid=" + id);
			json(ex, r);
			return;
		}
		String roomJid = qrcodes.get(String.valueOf(q.get("mucqr_id")));
		JumpServer.Room room = roomJid == null ? null : im.rooms.get(roomJid);
		if (room == null) {
			send(ex, 404, "no such qrcode");
			return;
		}
		JSONObject r = new JSONObject();
		r.put("name", room.jid);
		r.put("naturalLanguageName", room.name);
		r.put("memberCount", room.members.size());
		r.put("isJoined", room.members.contains(user));
		JSONArray items = new JSONArray();
		for (String m : room.members) {
			JSONObject i = new JSONObject();
			i.put("jid", m);
			i.put("name", im.name(m));
			i.put("affiliation", m.equals(room.owner) ? "owner" : "member");
			i.put("role", "participant");
			items.add(i);
		}
		r.put("items", items);
		json(ex, r);
	}

	private JumpServer.Room roomOf(String id) {
		if (id == null) {
			return null;
		}
		String bare = JumpServer.bare(id);
		if (!bare.contains("@")) {
			return im.rooms.get(im.roomJid(bare));
		}
		return im.rooms.get(bare.substring(0, bare.indexOf('@')) + "@conference." + im.getDomain());
	}

	/* ------------------------------------------------------------------ meetings */

	private void reservation(HttpExchange ex, String user, String method, String channel, boolean members, Map<String, String> q)
			throws IOException {
		if (channel == null && !members) {
			JSONObject req = JSON.parseObject(new String(body(ex), StandardCharsets.UTF_8));
			String id = "POST".equals(method) ? "reservation" + ids.incrementAndGet() : req.getString("channelId");
			if (id == null || ("PUT".equals(method) && !reservations.containsKey(id))) {
				send(ex, 404, "no such reservation");
				return;
			}
			req.put("channelId", id);
			req.put("moderator", user);
			reservations.put(id, req);
			JSONObject r = new JSONObject();
			r.put("channelId", id);
			r.put("planBeginTime", req.getIntValue("planBeginTime"));
			r.put("planEndTime", req.getIntValue("planEndTime"));
			r.put("netaccountMismatchMember", new JSONArray());
			json(ex, r);
		} else if (members && channel == null) {
			JSONObject req = JSON.parseObject(new String(body(ex), StandardCharsets.UTF_8));
			JSONObject res = reservations.get(String.valueOf(req.getString("channelId")));
			if (res == null) {
				send(ex, 404, "no such reservation");
				return;
			}
			JSONArray list = res.getJSONArray("members") == null ? new JSONArray() : res.getJSONArray("members");
			JSONArray add = req.getJSONArray("members");
			if (add != null) {
				list.addAll(add);
			}
			res.put("members", list);
			send(ex, 200, "");
		} else if (reservations.remove(channel) == null && !members) {
			send(ex, 404, "no such reservation");
		} else {
			send(ex, 200, "");
		}
	}

	private void records(HttpExchange ex, String user, String method, String channel, boolean info, Map<String, String> q)
			throws IOException {
		List<String> deleted = deletedRecords.computeIfAbsent(user, k -> new CopyOnWriteArrayList<String>());
		if (channel != null && "DELETE".equals(method)) {
			deleted.add(channel);
			send(ex, 200, "");
			return;
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		List<JumpServer.Meeting> meetings = new ArrayList<JumpServer.Meeting>(im.meetings.values());
		meetings.addAll(im.ended.values());
		for (JumpServer.Meeting m : meetings) {
			if (m.members.containsKey(user) && !deleted.contains(m.channelId) && (channel == null || channel.equals(m.channelId))) {
				JSONObject r = new JSONObject();
				r.put("channelId", m.channelId);
				r.put("topic", m.topic);
				r.put("moderator", m.creator);
				r.put("createTime", m.createTime.getTime());
				r.put("endTime", m.endTime);
				r.put("conferenceType", String.valueOf(m.type));
				r.put("conferenceState", m.state.isEmpty() ? "normal" : String.valueOf(m.state.iterator().next()));
				r.put("reservation", false);
				List<String> members = new ArrayList<String>();
				for (String j : m.members.keySet()) {
					members.add(im.name(j));
				}
				r.put("members", members);
				list.add(r);
			}
		}
		for (JSONObject res : reservations.values()) {
			String id = res.getString("channelId");
			JSONArray names = res.getJSONArray("members");
			if ((user.equals(res.getString("moderator")) || names != null && names.contains(im.name(user)))
					&& !deleted.contains(id) && (channel == null || channel.equals(id))) {
				JSONObject r = (JSONObject) res.clone();
				r.put("reservation", true);
				list.add(r);
			}
		}
		if (info) {
			if (list.isEmpty()) {
				send(ex, 404, "no such record");
			} else {
				json(ex, list.get(0));
			}
			return;
		}
		int start = Integer.parseInt(q.getOrDefault("start", "0"));
		int size = Integer.parseInt(q.getOrDefault("size", "20"));
		JSONObject r = new JSONObject();
		r.put("total", list.size());
		r.put("list", list.subList(Math.min(start, list.size()), Math.min(start + size, list.size())));
		json(ex, r);
	}

	private void phoneConference(HttpExchange ex, Map<String, String> q) throws IOException {
		String expected = sha1(q.getOrDefault("account_identify", "") + phoneConferenceKey + q.getOrDefault("timestamp", ""));
		JSONObject r = new JSONObject();
		if (!expected.equals(q.get("sign")) || q.get("phones") == null || q.get("phones").isEmpty()) {
			r.put("result", 1);
			r.put("message", "invalid sign or phones");
		} else {
			conferenceCalls.add(q.get("caller") + "->" + q.get("phones"));
			r.put("result", 0);
			r.put("sessionId", "phone" + ids.incrementAndGet());
		}
		json(ex, r);
	}

	static String sha1(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
