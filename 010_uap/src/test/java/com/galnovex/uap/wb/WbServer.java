/*
 * Starts the workbench web application on a local port and sends plain HTTP requests to it,
 * keeping the last answer's status, headers and body in public fields that text and cookie read
 * afterwards. Each request carries the tenant, user and sys fields as headers when they are
 * non-null, so callers change them between calls. A trimmed body starting with a brace or bracket
 * is parsed as JSON; any other body gives null. Headers stay null until the first call, so cookie
 * fails before it.
 */
package com.galnovex.uap.wb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The server program with the workbench context (/031_controller) for the tests, and plain HTTP calls to it. Calls
 * carry the invocation context (tenantid, userid, sysid) as headers, as the platform's front end sends it.
 */
public class WbServer {

	static final ObjectMapper JSON = new ObjectMapper();

	public final Server server;
	public final String base;
	public String tenant, user, sys = "wb";

	/** Last answer: status, headers, body. */
	public int status;
	public Map<String, List<String>> headers;
	public byte[] bytes;

	public WbServer(String tenant, String user) throws Exception {
		// Port 0 is passed, and the port actually bound is read back from the started server to
		// build base.
		this.server = launcher.Launcher.start("localhost", 0, new File("../031_controller"));
		this.base = "http://localhost:" + launcher.Launcher.port(server) + "/031_controller";
		this.tenant = tenant;
		this.user = user;
	}

	public void stop() throws Exception {
		server.stop();
	}

	/** A bean of the started workbench context, for the jobs no request starts (the scheduled ones, the plugins). */
	public Object bean(String name) {
		// getRequiredWebApplicationContext throws IllegalStateException when the web application
		// has no root Spring context.
		WebAppContext c = server.getChildHandlerByClass(WebAppContext.class);
		return WebApplicationContextUtils.getRequiredWebApplicationContext(c.getServletContext()).getBean(name);
	}

	public JsonNode get(String path) throws Exception {
		return call("GET", path, null, null);
	}

	public JsonNode post(String path, Object body) throws Exception {
		// A String body is sent unchanged, so hand-written JSON passes through; any other object
		// is serialised by Jackson.
		return call("POST", path, body instanceof String ? (String) body : JSON.writeValueAsString(body),
				"application/json;charset=UTF-8");
	}

	public JsonNode form(String path, String form) throws Exception {
		return call("POST", path, form, "application/x-www-form-urlencoded");
	}

	public JsonNode call(String method, String path, String body, String type) throws Exception {
		return call(method, path, body, type, null);
	}

	public JsonNode call(String method, String path, String body, String type, String cookie) throws Exception {
		// A path starting with http is used as the full address; any other path is appended to
		// base.
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : base + path).openConnection();
		// Redirects are not followed, so a 3xx status and its Location header stay visible to the
		// test.
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod(method);
		if (tenant != null)
			c.setRequestProperty("tenantid", tenant);
		if (user != null)
			c.setRequestProperty("userid", user);
		if (sys != null)
			c.setRequestProperty("sysid", sys);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream o = c.getOutputStream()) {
				o.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		status = c.getResponseCode();
		headers = c.getHeaderFields();
		// From 400 up, HttpURLConnection throws on getInputStream, so the error stream is read
		// instead; it may be null.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
			in.close();
		}
		bytes = b.toByteArray();
		// An empty body leaves bytes empty and the call returns null.
		String text = new String(bytes, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{") || text.startsWith("["))
			return JSON.readTree(text);
		return null;
	}

	public String text() {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** Value of a cookie the last answer set, or null. */
	public String cookie(String name) {
		List<String> set = headers.get("Set-Cookie");
		if (set != null)
			for (String s : set)
				if (s.startsWith(name + "="))
					return s.substring(name.length() + 1).split(";", 2)[0];
		return null;
	}

	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// Arguments alternate key and value, and LinkedHashMap keeps their order in the JSON. An
		// odd count throws ArrayIndexOutOfBoundsException; a key that is not a String throws
		// ClassCastException.
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
