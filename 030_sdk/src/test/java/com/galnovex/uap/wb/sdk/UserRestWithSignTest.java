/*
 * Tests the signed user REST client end to end against a running server. Setup starts the
 * 031_controller context on a free port and inserts an admin user for a fresh tenant. The test
 * creates a user through the plain /userRest/save call with that tenant and admin in the headers,
 * writes a credential file, points the SDK at the server through system properties and reads the
 * user back by id. It then points the SDK at a dead port and expects null.
 */
package com.galnovex.uap.wb.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The signed user REST client SDK reads a user from the started workbench context (/031_controller).
 */
public class UserRestWithSignTest {

	static Server server;
	static String base;
	/**
	 * Makes names unique per run so reruns against the same database do not clash: for example
	 * 12345678 in base 36 is "7clzi", giving T "tk7clzi" and admin "adm7clzi". Values below
	 * 100000000 need at most six base-36 digits.
	 */
	static String run = Long.toString(System.nanoTime() % 100000000L, 36);
	static String T = "tk" + run, admin = "adm" + run;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the connector pick a free port, which port(server) then reads back for base.
		server = launcher.Launcher.start("localhost", 0, new File("../031_controller"));
		base = "http://localhost:" + launcher.Launcher.port(server) + "/031_controller";
		// The admin row goes straight into app_user so that the userid header of the save request
		// names an existing user of tenant T.
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password")); PreparedStatement ps = c.prepareStatement(
						"insert into app_user (id, login_name, name, tenant_id, type, states, islock) values (?, ?, 'Admin', ?, '0', '1', 'false')")) {
			ps.setString(1, admin);
			ps.setString(2, admin);
			ps.setString(3, T);
			ps.execute();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		// Clears the properties the test sets, so later tests in the same JVM do not inherit them.
		System.clearProperty("workbench.base.url");
		System.clearProperty("workbench.client.credential.path");
		server.stop();
	}

	@Test
	public void readsAUserThroughTheSignedApi() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/userRest/save").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.setRequestProperty("tenantid", T);
		c.setRequestProperty("userid", admin);
		try (OutputStream o = c.getOutputStream()) {
			// The phone is "13" plus nine digits taken from the time in microseconds modulo
			// 1000000000, zero-padded: 4567 gives "13000004567", always eleven digits.
			o.write(("{\"loginName\":\"k" + run + "\",\"name\":\"K" + run + "\",\"email\":\"k" + run + "@example.com\",\"phone\":\""
					+ String.format("13%09d", (System.nanoTime() / 1000) % 1000000000L) + "\"}")
					.getBytes(StandardCharsets.UTF_8));
		}
		String created;
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			created = s.useDelimiter("\\A").next();
		}
		assertTrue(created, created.contains("\"status\":1"));
		// The leading .* is greedy, so this picks the last "id" value on the line; if none
		// matches, the whole body stays unchanged.
		String id = created.replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");

		// the client's credential file holds its signing key under "<prefix>.key"
		File credential = File.createTempFile("credential", ".properties");
		credential.deleteOnExit();
		// The key sits under "wb.key" because "wb" is the prefix passed to getById below.
		java.nio.file.Files.write(credential.toPath(), ("wb.key=k" + run + "\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("workbench.client.credential.path", credential.getPath());
		System.setProperty("workbench.base.url", base);
		Map<String, String> params = new HashMap<String, String>();
		params.put("tenantId", T);
		params.put("userId", id);
		String answer = UserRestWithSign.getById(params, "wb");
		assertTrue(answer, answer.contains("\"loginName\":\"k" + run + "\""));
		// no server, no answer
		System.setProperty("workbench.base.url", "http://127.0.0.1:1");
		assertNull(UserRestWithSign.getById(params, "wb"));
	}
}
