/*
 * Starts a stub login service and a Jetty server holding the tenant centre and a client
 * application, then calls the client application over HTTP to see what its filters let through.
 * Echo reports the user id from the invocation context, the authority header and the errorMsg
 * attribute. User-context checks rely on sessions written straight into Redis. Sign checks compute
 * HMAC signs with the SDK and expect 200 or 400.
 */
package com.dorrolin.icop.context.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.galnovex.uap.tenant.entity.SecutityClient;

/**
 * The 005 filters in a client web application of the tenant centre (src/test/clientapp): the icop user context
 * (job 8) and the REST sign check with keys from the application's Redis or the tenant centre's key endpoint (job 9).
 */
public class ClientFiltersTest {

	/** What the filters handed on to the application. */
	public static class Echo extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.setContentType("text/plain;charset=UTF-8");
			// Each part prints "null" when the filters did not set it, which is how the error=null
			// case is checked.
			resp.getWriter().write("user=" + InvocationInfoProxy.getUserid() + ";authority=" + req.getHeader("authority")
					+ ";error=" + req.getAttribute("errorMsg"));
		}
	}

	static Server server;
	static HttpServer login;
	static String base;
	static RedisTemplate<String, Object> redis = new RedisTemplate<String, Object>();

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("rest.api.url", "/api/");
		// the login service accepts the password "pw" only
		login = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Reads the whole body, since the \A delimiter matches only at the start of input. It
		// answers status 1 only when the body holds "password":"pw" verbatim; the authority part
		// is the same for every request.
		login.createContext("/", ex -> {
			String body = new java.util.Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			byte[] out = ("{\"userValidate\":{\"status\":\"" + (body.contains("\"password\":\"pw\"") ? 1 : 0)
					+ "\"},\"authority\":{\"token\":\"t\",\"tenantid\":\"tn\",\"userId\":\"i\"}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		login.start();
		System.setProperty("rest.api.url.loginAndValidate",
				"http://127.0.0.1:" + login.getAddress().getPort() + "/icop/loginAndValidate");
		// The port actually used is read back through Launcher.port for the URLs below.
		server = launcher.Launcher.start("localhost", 0, new File("../025_tenant"), new File("src/test/clientapp"));
		// the tenant centre runs in this JVM too; the client application itself has no key service
		uap.web.core.ContextHolder.setContext(null);
		base = "http://localhost:" + launcher.Launcher.port(server) + "/clientapp/";
		// The sign filter fetches keys it lacks in Redis from this tenant centre endpoint, as the
		// second test checks.
		System.setProperty("restful.security.url", "http://localhost:" + launcher.Launcher.port(server)
				+ "/025_tenant/securityclient");
		JedisConnectionFactory f = new JedisConnectionFactory();
		f.setHostName(System.getProperty("redis.host"));
		f.setPort(Integer.getInteger("redis.port"));
		f.afterPropertiesSet();
		redis.setConnectionFactory(f);
		redis.afterPropertiesSet();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		login.stop(0);
	}

	@Test
	public void icopUserContext() throws Exception {
		String u = Long.toHexString(System.nanoTime());
		// a user already signed in through the login service: its token and context are in Redis
		redis.opsForHash().put("n" + u + "_SSO", "token", "t" + u);
		redis.opsForHash().put("n" + u + "_SSO", "userId", "i" + u);
		redis.opsForHash().put("n" + u + "_SSO", "tenantId", "tn" + u);
		redis.opsForHash().put("n" + u + "_SSO", "authority", "a" + u);
		// The token key expires after 5 seconds, so a remaining lifetime above 100 later proves
		// that a page request renewed it.
		redis.opsForValue().set("t" + u, new JSONObject(), 5, TimeUnit.SECONDS);
		// The icop-user header carries the login as JSON; the right password lets the stub accept
		// it, and the filter fills the user id and authority from the Redis session.
		assertEquals("user=i" + u + ";authority=a" + u + ";error=null",
				get("api/list", "icop-user", "{\"userName\":\"n" + u + "\",\"password\":\"pw\",\"lang\":1}")[1]);
		// REST path without a user, or one the login service refuses, even with a session in Redis
		assertTrue(get("api/list", null, null)[1].contains("error=登录失败"));
		assertTrue(get("api/list", "icop-user", "{\"userName\":\"x" + u + "\"}")[1].contains("error=登录失败"));
		// Right user name but no password: the stub answers status 0, so the session in Redis does
		// not help.
		assertTrue(get("api/list", "icop-user", "{\"userName\":\"n" + u + "\"}")[1].contains("error=登录失败"));
		// pages: the token cookie keeps the user context alive
		get("page", "Cookie", "token=t" + u);
		assertTrue(redis.getExpire("t" + u) > 100);
		// static files go through untouched
		assertEquals("200", get("static/app.css", null, null)[0]);
	}

	@Test
	public void restSignWithKeysFromRedisOrTheTenantCentre() throws Exception {
		String appId = "cli" + Long.toHexString(System.nanoTime());
		SecutityClient client = new SecutityClient();
		client.setClientId(appId);
		client.setClientKey("key-" + appId);
		client.setExpiredTs("0");
		redis.opsForValue().set(appId, client, 60, TimeUnit.SECONDS);
		// The appId query parameter names the key to check against; ts is the current time.
		String url = base + "rest/orders?appId=" + appId + "&ts=" + System.currentTimeMillis();
		SignProp prop = SignPropGenerator.genSignProp(url);
		// A GET has no body, so the signed post parameters are empty.
		prop.setPostParamsStr("");
		String sign = HMACDigestUtils.hmac(prop, "key-" + appId, null);
		assertEquals("200", get(url, "sign", sign)[0]);
		assertEquals("400", get(url, "sign", HMACDigestUtils.hmac(prop, "other", null))[0]);
		assertEquals("400", get(base + "rest/orders", null, null)[0]);
		// a key only the tenant centre holds is fetched from it, then kept in Redis
		String other = appId + "t";
		// The key is written only to the tenant centre's table and never to Redis, so a pass
		// proves it was fetched.
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password"));
				PreparedStatement st = c.prepareStatement("insert into pub_security_client values (?, ?, '0')")) {
			st.setString(1, other);
			st.setString(2, "key-" + other);
			st.execute();
		}
		url = base + "rest/orders?appId=" + other + "&ts=" + System.currentTimeMillis();
		prop = SignPropGenerator.genSignProp(url);
		prop.setPostParamsStr("");
		assertEquals("200", get(url, "sign", HMACDigestUtils.hmac(prop, "key-" + other, null))[0]);
		// The fetched client was cached in Redis; it is then deleted so later runs start without
		// it.
		assertEquals("key-" + other, ((SecutityClient) redis.opsForValue().get(other)).getClientKey());
		redis.delete(other);
	}

	static String[] get(String path, String header, String value) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : base + path).openConnection();
		if (header != null) {
			c.setRequestProperty(header, value);
		}
		int code = c.getResponseCode();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// For error codes the body is read from the error stream, which may be null; the loop then
		// reads nothing.
		try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
		}
		return new String[] { String.valueOf(code), new String(b.toByteArray(), StandardCharsets.UTF_8) };
	}
}
