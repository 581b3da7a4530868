/*
 * Gives the tests one shared running server plus HTTP and database helpers. The first base() call
 * prepares a platform home and file store under target, starts the loopback push and MDM servers,
 * and launches the web app on a free port; later calls return the stored address. post, body and
 * envelope build requests and read replies. db, sql and column open a fresh JDBC connection per
 * call, with URL and credentials taken from system properties that default to a local PostgreSQL.
 */
package com.galnovex.uap.ump.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.json.JSONObject;

import stub.mdm.MdmServer;
import stub.umppush.PushServer;

/**
 * Starts the server program once for all UMP tests (context /001_com), with the loopback push and MDM
 * replacements. The platform home is a copy of the shipped one (WEB-INF/nchome) plus the test app "umptest".
 */
public class UmpTestServer {
	/**
	 * APP is the demo app found in the shipped home; TEST_APP is added by base() from test
	 * resources.
	 */
	public static final String APP = "umpdemo";
	public static final String TEST_APP = "umptest";

	private static Server server;
	public static PushServer push;
	public static MdmServer mdm;
	private static String base;

	/**
	 * The check of server runs under the class lock, so concurrent first calls perform the setup
	 * once; base is assigned along with server.
	 */
	public static synchronized String base() throws Exception {
		if (server == null) {
			File home = new File("target/test-nchome").getAbsoluteFile();
			// Copies over any earlier target/test-nchome, overwriting files but leaving extra ones
			// in place.
			copy(new File("src/main/webapp/WEB-INF/nchome").toPath(), home.toPath());
			File testApp = new File(home, "conf/configure/" + TEST_APP);
			testApp.mkdirs();
			// The test app reuses the demo app's push configuration; its filter and gateway files
			// come from classpath resources under /umptest.
			Files.copy(new File(home, "conf/configure/" + APP + "/push.configure").toPath(),
					new File(testApp, "push.configure").toPath(), StandardCopyOption.REPLACE_EXISTING);
			try (InputStream in = UmpTestServer.class.getResourceAsStream("/umptest/mafilter.xml")) {
				Files.copy(in, new File(testApp, "mafilter.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			try (InputStream in = UmpTestServer.class.getResourceAsStream("/umptest/gateway.xml")) {
				Files.copy(in, new File(testApp, "gateway.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// The properties are set before launch so the web app reads the copied home and a file
			// store under target.
			System.setProperty("nc.home", home.getPath());
			System.setProperty("bap.fs.root", new File("target/test-bapfs").getAbsolutePath());
			push = new PushServer(18580, "ump", "ump");
			mdm = new MdmServer(18581, "ump", "ump", "ump");
			// Port 0 lets the launcher pick a free port, which is read back to build the base
			// address.
			server = launcher.Launcher.start("localhost", 0, new File("."));
			base = "http://localhost:" + launcher.Launcher.port(server) + "/001_com";
		}
		return base;
	}

	/**
	 * Files.walk visits each directory before its entries, so target directories exist before
	 * files are copied into them; files overwrite existing targets.
	 */
	private static void copy(Path from, Path to) throws Exception {
		try (java.util.stream.Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(t);
				} else {
					Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** POSTs form parameters, returns status and body. */
	public static String[] post(String path, Map<String, String> form, String cookie) throws Exception {
		StringBuilder q = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			// Builds a form-urlencoded body from UTF-8-encoded names and values joined by '&'.
			q.append(q.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(q.toString().getBytes("UTF-8"));
		}
		// Returns the status, the body and the Set-Cookie header (null when absent), e.g. {"200",
		// "{...}", "JSESSIONID=abc; Path=/"}.
		return new String[] { String.valueOf(c.getResponseCode()), body(c), c.getHeaderField("Set-Cookie") };
	}

	public static String body(HttpURLConnection c) throws Exception {
		// Status 400 and above has its body on the error stream, which can be null; that case
		// yields an empty string.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// Copies 4 KB chunks until end of stream, then decodes the whole body as UTF-8, so
		// multi-byte characters split across chunks stay intact.
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	/** The mobile envelope: data = {serviceid, deviceinfo, appcontext, servicecontext}. */
	public static JSONObject envelope(String serviceid, String devid, JSONObject appcontext, JSONObject servicecontext)
			throws Exception {
		// MAC, push token and uuid are derived from devid. For example, "umptest-dev-2" gives
		// token "tok-umptest-dev-2", which PushTest expects on delivery.
		JSONObject deviceinfo = new JSONObject().put("devid", devid).put("style", "android").put("name", "test phone")
				.put("mac", devid + "-mac").put("pushtoken", "tok-" + devid).put("lang", "zh").put("uuid", devid);
		// Changes the caller's servicecontext object, adding actionid "a1" and callback "cb1"; the
		// dispatcher test reads that callback back from the reply.
		servicecontext.put("actionid", "a1").put("callback", "cb1");
		return new JSONObject().put("serviceid", serviceid).put("deviceinfo", deviceinfo).put("appcontext", appcontext)
				.put("servicecontext", servicecontext);
	}

	public static Connection db() throws Exception {
		return DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/apis"),
				System.getProperty("db.user", "apis"), System.getProperty("db.password", "apis"));
	}

	public static void sql(String sql, Object... params) throws Exception {
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
		}
	}

	/**
	 * Collects the first column of every row as strings, in result order; a query with no rows
	 * gives an empty list.
	 */
	public static List<String> column(String sql, Object... params) throws Exception {
		List<String> result = new ArrayList<String>();
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				result.add(rs.getString(1));
			}
		}
		return result;
	}
}
