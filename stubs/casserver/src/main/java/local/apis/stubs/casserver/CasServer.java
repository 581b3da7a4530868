/* Stand-in for the CAS sign-in server (CAS 2.0 protocol) in front of the workbench's /sso pages and the tenant centre:
   a plain sign-in service over the tenant centre's and the workbench's users. */
package local.apis.stubs.casserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

/**
 * Plain sign-in service speaking the CAS 2.0 protocol on 127.0.0.1, for the served CAS client filters:
 * <ul>
 * <li>{@code GET /cas/login?service=URL}: sign-in form; {@code POST /cas/login} (username, password, service):
 * when the password is the user's, redirects to the service with a one-time {@code ticket=ST-…}, else shows the form
 * again with status 401</li>
 * <li>{@code GET /cas/serviceValidate} and {@code /cas/p3/serviceValidate} (ticket, service): the CAS 2.0 XML answer
 * with the user and its attributes when the ticket was issued for that service and not used yet</li>
 * <li>{@code GET /cas/logout?service=URL}: redirects to the service</li>
 * </ul>
 * Users are added with {@link #addUser}; main reads -Dcas.port (18443) and -Dcas.users
 * ({@code name:password:attr=value;attr=value,…}). Any other name is a tenant-centre user (table pub_tenant_user on
 * -Ddb.url, db.user, db.password), checked as 003's TenantAuthenticationHandler does; its attributes are tenantId,
 * userId, userType. Failing that, a workbench user (enabled row of app_user by login_name), checked as the workbench's
 * own portal login does; same attributes.
 */
public class CasServer {

	private static class Account {
		final String password;
		final Map<String, String> attributes;

		Account(String password, Map<String, String> attributes) {
			this.password = password;
			this.attributes = attributes;
		}
	}

	private static class Ticket {
		final String user, service;
		final Map<String, String> attributes;

		Ticket(String user, String service, Map<String, String> attributes) {
			this.user = user;
			this.service = service;
			this.attributes = attributes;
		}
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private final Map<String, Ticket> tickets = new ConcurrentHashMap<String, Ticket>();

	public CasServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/cas", this::handle);
		server.start();
	}

	/** Adds (or replaces) a user who may sign in; the attributes go to the service in the validation answer. */
	public void addUser(String name, String password, Map<String, String> attributes) {
		accounts.put(name, new Account(password, new LinkedHashMap<String, String>(attributes)));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		if (path.endsWith("/login")) {
			if ("POST".equals(ex.getRequestMethod())) {
				Map<String, String> f = form(body(ex));
				String service = f.get("service") != null ? f.get("service") : q.get("service");
				Account a = f.get("username") == null ? null : accounts.get(f.get("username"));
				Map<String, String> attrs = a == null ? tenantUser(f.get("username"), f.get("password"))
						: a.password.equals(f.get("password")) ? a.attributes : null;
				if (a == null && attrs == null) {
					attrs = workbenchUser(f.get("username"), f.get("password"));
				}
				if (attrs == null || service == null) {
					send(ex, 401, "text/html", loginForm(service, "Wrong user name or password."));
					return;
				}
				String ticket = "ST-" + UUID.randomUUID();
				tickets.put(ticket, new Ticket(f.get("username"), service, attrs));
				redirect(ex, service + (service.indexOf('?') < 0 ? "?" : "&") + "ticket=" + ticket);
			} else {
				send(ex, 200, "text/html", loginForm(q.get("service"), ""));
			}
		} else if (path.endsWith("/serviceValidate")) {
			Ticket t = q.get("ticket") == null ? null : tickets.remove(q.get("ticket"));
			StringBuilder xml = new StringBuilder("<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'>");
			if (t == null || !t.service.equals(q.get("service"))) {
				xml.append("<cas:authenticationFailure code='INVALID_TICKET'>Ticket ").append(esc(q.get("ticket")))
						.append(" not recognized</cas:authenticationFailure>");
			} else {
				xml.append("<cas:authenticationSuccess><cas:user>").append(esc(t.user)).append("</cas:user><cas:attributes>");
				for (Map.Entry<String, String> e : t.attributes.entrySet()) {
					xml.append("<cas:").append(e.getKey()).append('>').append(esc(e.getValue())).append("</cas:")
							.append(e.getKey()).append('>');
				}
				xml.append("</cas:attributes></cas:authenticationSuccess>");
			}
			send(ex, 200, "text/xml", xml.append("</cas:serviceResponse>").toString());
		} else if (path.endsWith("/logout") && q.get("service") != null) {
			redirect(ex, q.get("service"));
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	/** The tenant-centre user's attributes when the password is his: sha1hex(password) + user code, salted, 1024 rounds. */
	private static Map<String, String> tenantUser(String user, String password) throws IOException {
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/apis"),
				System.getProperty("db.user", "apis"), System.getProperty("db.password", "apis"));
				PreparedStatement st = c.prepareStatement(
						"select salt, user_password, tenant_id, user_id, type_id from pub_tenant_user where user_code = ?")) {
			st.setString(1, user);
			ResultSet rs = st.executeQuery();
			if (user == null || password == null || !rs.next() || rs.getString(1) == null || !Encodes.encodeHex(Digests.sha1(
					(Encodes.encodeHex(Digests.sha1(password.getBytes())) + user).getBytes(), Encodes.decodeHex(rs.getString(1)), 1024))
					.equals(rs.getString(2))) {
				return null;
			}
			Map<String, String> attrs = new LinkedHashMap<String, String>();
			attrs.put("tenantId", rs.getString(3));
			attrs.put("userId", rs.getString(4));
			attrs.put("userType", rs.getString(5));
			return attrs;
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	/** The workbench user's attributes when the password is his (010 WBPassordPolicyValidator): sha1hex(sha1hex(password)
	 * + salt + user id) marked "ID:", or with the login name in place of the id for hashes without the mark. */
	private static Map<String, String> workbenchUser(String user, String password) throws IOException {
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/apis"),
				System.getProperty("db.user", "apis"), System.getProperty("db.password", "apis"));
				PreparedStatement st = c.prepareStatement(
						"select id, password, salt, tenant_id, type from app_user where login_name = ? and states = '1'")) {
			st.setString(1, user);
			ResultSet rs = st.executeQuery();
			if (user == null || password == null || !rs.next() || rs.getString(2) == null) {
				return null;
			}
			boolean byId = rs.getString(2).startsWith("ID:");
			String salt = rs.getString(3) == null ? "" : rs.getString(3);
			if (!rs.getString(2).equals((byId ? "ID:" : "") + Encodes.encodeHex(Digests.sha1(
					(Encodes.encodeHex(Digests.sha1(password.getBytes(StandardCharsets.UTF_8))) + salt + (byId ? rs.getString(1) : user))
							.getBytes(StandardCharsets.UTF_8))))) {
				return null;
			}
			Map<String, String> attrs = new LinkedHashMap<String, String>();
			attrs.put("tenantId", rs.getString(4));
			attrs.put("userId", rs.getString(1));
			attrs.put("userType", rs.getString(5));
			return attrs;
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	private static String loginForm(String service, String message) {
		return "<html><body><p>" + esc(message) + "</p><form method='post' action='login'>"
				+ "<input type='hidden' name='service' value='" + esc(service) + "'/>"
				+ "<input name='username'/><input type='password' name='password'/><input type='submit' value='Sign in'/>"
				+ "</form></body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	private static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
		Map<String, String> f = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return f;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return f;
	}

	/** Form body of a sign-in, for callers that post it themselves. */
	public static String signInForm(String service, String user, String password) throws UnsupportedEncodingException {
		return "service=" + URLEncoder.encode(service, "UTF-8") + "&username=" + URLEncoder.encode(user, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8");
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("cas.port", 18443);
		CasServer cas = new CasServer(port);
		for (String u : System.getProperty("cas.users", "").split(",")) {
			String[] p = u.split(":", 3);
			if (p.length < 2) {
				continue;
			}
			Map<String, String> attrs = new LinkedHashMap<String, String>();
			if (p.length == 3) {
				for (String kv : p[2].split(";")) {
					int eq = kv.indexOf('=');
					if (eq > 0) {
						attrs.put(kv.substring(0, eq), kv.substring(eq + 1));
					}
				}
			}
			cas.addUser(p[0], p[1], attrs);
		}
		System.out.println("CAS sign-in stand-in on http://127.0.0.1:" + port + "/cas");
		Thread.currentThread().join();
	}
}
