/*
 * Starts the security server from the sibling 019_security directory and seeds one menu, two
 * buttons under it, a role and a user through its REST handlers and direct SQL. It then drives the
 * client SDK against that server and checks roles, permission strings, menus, buttons and data
 * permissions, and it backs a Shiro subject with the client realm. All tests share the class-level
 * fixture built in start(), and each test runs with the web application's class loader as the
 * thread context loader. The server's address reaches the SDK through a system property, which
 * ConfigUtil.getProperties reads before its properties file.
 */
package com.galnovex.uap.ieop.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.realm.DefineShiroDbRealm;
import com.galnovex.uap.ieop.security.repository.DataPermissionDao;
import com.galnovex.uap.ieop.security.sdk.AuthRbacClient;
import com.galnovex.uap.ieop.security.util.SecuritySpringContextUtil;

/**
 * The client SDK against the started security server: permissions loaded on login are read back from the shared
 * Redis cache, or over HTTP when the cache holds none, and drive the client Shiro realm.
 */
public class AuthRbacClientTest {

	static Server server;
	static String base;
	/**
	 * Suffix for every code, id and URL the run creates, so that rows left in the shared database
	 * by earlier runs do not match. For example, 1700000123456 ms gives run "123456", T "CT123456"
	 * and user "cu123456".
	 */
	static String run = Long.toString(System.currentTimeMillis() % 1000000000L);
	static String T = "CT" + run, S = "CS" + run, user = "cu" + run, role = "cr" + run;
	/**
	 * menu and r hold the server's JSON replies, and later code reads the generated ids from their
	 * "id" field.
	 */
	static JSONObject menu, r;
	/**
	 * Thread context class loader saved before each test and restored in leave().
	 */
	ClassLoader before;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the launcher pick a free port, which is read back for the base URL.
		server = launcher.Launcher.start("localhost", 0, new File("../019_security"));
		base = "http://localhost:" + launcher.Launcher.port(server) + "/019_security";
		System.setProperty("authrbac.server.http.url", base);
		// a menu saved without a funcType, as 019's create handler takes one
		menu = post("/security/function/create", "{\"funcName\":\"m\",\"funcCode\":\"cf" + run + "\",\"funcUrl\":\"/m" + run + "\","
				+ "\"isactive\":\"Y\",\"parentId\":\"-1\",\"tenantId\":\"" + T + "\",\"sysId\":\"" + S + "\"}");
		// Both buttons hang under the menu, but only b1 is granted below. The second argument
		// becomes the button's activityUrl, and that URL, not the code "b1", is what shows up in
		// the permission strings.
		JSONObject a1 = button("b1", "cb1" + run), a2 = button("b2", "cb2" + run);
		r = post("/security/role/create", "{\"roleCode\":\"" + role + "\",\"roleName\":\"C\",\"isActive\":\"Y\"}");
		post("/security/user_role/create", "{\"userID\":\"" + user + "\",\"roleID\":\"" + r.getString("id") + "\",\"roleCode\":\""
				+ role + "\"}");
		grant(r.getString("id"), "func", menu.getString("id"));
		grant(r.getString("id"), "action", a1.getString("id"));
		// the client user signs in to the server (HTTP Basic) as a client application does: through the JDK's Authenticator
		byte[] salt = Digests.generateSalt(8);
		// The password is stored as a hex SHA-1 of "cpw" with an 8-byte random salt and 1024
		// iterations, and the salt is stored as hex beside it, so the server can check the Basic
		// credentials sent below.
		sql("insert into ieop_user(id, login_name, name, password, salt, states) values (?,?,?,?,?,1)", user, user, "C",
				Encodes.encodeHex(Digests.sha1("cpw".getBytes(), salt, 1024)), Encodes.encodeHex(salt));
		// Installed JVM-wide, so every HttpURLConnection in the process, the SDK's included,
		// answers an authentication challenge as this user.
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, "cpw".toCharArray());
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** The SDK finds the cacheManager bean as a client web application would: through its context. */
	@Before
	public void inClientContext() {
		before = Thread.currentThread().getContextClassLoader();
		// Assumes the server's handler is a ContextHandlerCollection whose first handler is the
		// security web application. Its loader is the one the SDK uses to find the application's
		// beans.
		WebAppContext webapp = (WebAppContext) ((ContextHandlerCollection) server.getHandler()).getHandlers()[0];
		Thread.currentThread().setContextClassLoader(webapp.getClassLoader());
	}

	@After
	public void leave() {
		Thread.currentThread().setContextClassLoader(before);
		// Clears the tenant, system and user set by tests such as the realm test, so no later test
		// inherits them.
		InvocationInfoProxy.reset();
	}

	@Test
	public void readsPermissionsFromCacheAndServer() throws Exception {
		AuthRbacClient client = AuthRbacClient.getInstance();
		client.login(T, S, user);
		// The user has exactly one role, so the role set is that one code.
		assertEquals(set(role), client.getRolePermission(T, S, user));
		// Only the menu code and b1's URL appear, because b2 was never granted to the role.
		assertEquals(set("cf" + run, "cb1" + run), client.getStringPermission(T, S, user));
		List<Function> funcs = client.getFunclist(T, S);
		assertEquals(1, funcs.size());
		Set<String> codes = new HashSet<String>();
		// getFunctionActivity lists every button under the menu, b2 included, whatever has been
		// granted.
		for (FunctionActivity a : client.getFunctionActivity(funcs.get(0), S, T))
			codes.add(a.getActivityCode());
		assertEquals(set("b1", "b2"), codes);
		client.logout(T, S, user);
		// nothing cached for the user now: the server answers
		assertEquals(set("cf" + run, "cb1" + run), client.getStringPermission(T, S, user));
		assertEquals(set(role), client.getRolePermission(T, S, user));
		assertEquals("cf" + run, client.getFunclist(T, S).get(0).getFuncCode());
	}

	// roles {n1, pq1} and {n1p, q1} run together alike: the second user, granted nothing, gets none of the first's
	@Test
	public void usersWithDifferentRolesKeepTheirOwnPermissions() throws Exception {
		String a = "ua" + run, b = "ub" + run;
		// User a links to the seeded role's real id (with a different role code), so a receives
		// that role's grants. The ids x, y and z have no grants at all.
		post("/security/user_role/create", "{\"userID\":\"" + a + "\",\"roleID\":\"" + r.getString("id") + "\",\"roleCode\":\"n" + run + "\"}");
		post("/security/user_role/create", "{\"userID\":\"" + a + "\",\"roleID\":\"x" + run + "\",\"roleCode\":\"pq" + run + "\"}");
		post("/security/user_role/create", "{\"userID\":\"" + b + "\",\"roleID\":\"y" + run + "\",\"roleCode\":\"n" + run + "p\"}");
		// The concatenated role codes collide on purpose. With run "123456", a's
		// "n123456"+"pq123456" and b's "n123456p"+"q123456" both read "n123456pq123456".
		post("/security/user_role/create", "{\"userID\":\"" + b + "\",\"roleID\":\"z" + run + "\",\"roleCode\":\"q" + run + "\"}");
		AuthRbacClient client = AuthRbacClient.getInstance();
		client.login(T, S, a);
		client.login(T, S, b);
		assertEquals(set("cf" + run, "cb1" + run), client.getStringPermission(T, S, a));
		// An empty set for b shows the SDK keeps permissions per user rather than per joined role
		// string.
		assertEquals(set(), client.getStringPermission(T, S, b));
	}

	@Test
	public void clientRealmAuthorizesTheInvocationUser() throws Exception {
		AuthRbacClient.getInstance().login(T, S, user);
		// The subject carries only the user id as its principal, under the realm name "client".
		// Which tenant and system to check comes from InvocationInfoProxy, set just below.
		Subject subject = new Subject.Builder(new DefaultSecurityManager(new DefineShiroDbRealm()))
				.principals(new SimplePrincipalCollection(user, "client")).buildSubject();
		InvocationInfoProxy.setTenantid(T);
		InvocationInfoProxy.setSysid(S);
		InvocationInfoProxy.setUserid(user);
		assertTrue(subject.isPermitted("cb1" + run));
		assertFalse(subject.isPermitted("cb2" + run));
		assertTrue(subject.hasRole(role));
		InvocationInfoProxy.reset();
		// The same subject and principal now fail, so the realm reads the invocation context on
		// each check rather than from the principal alone.
		assertFalse(subject.isPermitted("cb1" + run));
	}

	// the menu tree and the buttons of the signed-in client user, and the data permissions of the user's role,
	// whose grant (saved as a page posts it, without id) got a 32-hex id
	@Test
	public void rootMenu() throws Exception {
		Function root = AuthRbacClient.getInstance().getRootMenu();
		assertEquals(menu.getString("id"), root.getId());
		assertEquals("cf" + run, root.getFuncCode());
		// The create request carried no isleaf field, and the root menu comes back without one.
		assertEquals(null, root.getIsleaf());
	}

	// a second tenant's copy of the menu at the same URL; an unknown URL has no buttons
	@Test
	public void btnGroups() throws Exception {
		post("/security/function/create", "{\"funcName\":\"m\",\"funcCode\":\"cf" + run + "\",\"funcUrl\":\"/m" + run
				+ "\",\"isactive\":\"Y\",\"parentId\":\"-1\",\"tenantId\":\"T2" + run + "\",\"sysId\":\"" + S + "\"}");
		// Of the menu's two buttons only the granted b1 comes back, and the second tenant's menu
		// at the same URL adds nothing, so the size is 1.
		List<FunctionActivity> btns = AuthRbacClient.getInstance().getBtnGroups("/m" + run);
		assertEquals(1, btns.size());
		assertEquals("b1", btns.get(0).getActivityCode());
		assertTrue(AuthRbacClient.getInstance().getBtnGroups("/none" + run).isEmpty());
	}

	// buttons that no cache holds come from the server, their create date (milliseconds in the reply) kept
	@Test
	public void buttonsFromServer() throws Exception {
		post("/security/funcactivity/create", "{\"activityName\":\"d\",\"activityCode\":\"d\",\"activityUrl\":\"d" + run
				+ "\",\"funcID\":\"fd" + run + "\",\"isactive\":\"Y\",\"createDate\":86400000}");
		Function f = new Function();
		f.setId("fd" + run);
		// Tenant "D"+run was never logged in, so the SDK falls back to asking the server.
		List<FunctionActivity> btns = AuthRbacClient.getInstance().getFunctionActivity(f, S, "D" + run);
		// 86400000 ms is 24 hours. Comparing getTime() checks that the millisecond value from the
		// reply survives as a Date.
		assertEquals(86400000L, btns.get(0).getCreateDate().getTime());
	}

	@Test
	public void dataPerms() throws Exception {
		DataPermission dp = new DataPermission();
		dp.setRoleID(r.getString("id"));
		dp.setResourceId("701");
		dp.setResourcetypecode("dt" + run);
		dp.setSysId(S);
		dp.setTenantId(T);
		// Saved straight through the server's DAO rather than over HTTP, and with no id set, so
		// any id comes from the save itself.
		SecuritySpringContextUtil.getApplicationContext().getBean(DataPermissionDao.class).save(Arrays.asList(dp));
		// The user reaches the permission through the seeded role r, which the record is tied to
		// by roleID.
		List<DataPermission> perms = AuthRbacClient.getInstance().queryDataPerms(T, S, user, "dt" + run);
		assertEquals(1, perms.size());
		assertEquals("701", perms.get(0).getResourceId());
		assertTrue(perms.get(0).getId().matches("[0-9a-f]{32}"));
	}

	/**
	 * Reads menu's id, so it may only run after start() has created the menu.
	 */
	static JSONObject button(String code, String url) throws Exception {
		return post("/security/funcactivity/create", "{\"activityName\":\"" + code + "\",\"activityCode\":\"" + code
				+ "\",\"activityUrl\":\"" + url + "\",\"funcID\":\"" + menu.getString("id") + "\",\"isactive\":\"Y\","
				+ "\"tenantId\":\"" + T + "\",\"sysId\":\"" + S + "\"}");
	}

	static void grant(String roleId, String type, String resId) throws Exception {
		// Written straight to the table with a random UUID id, and the role code is always the
		// shared role. The type is "func" for a menu or "action" for a button.
		sql("insert into ieop_role_permission(id, role_id, role_code, permission_id, permission_type) values (?,?,?,?,?)",
				UUID.randomUUID().toString(), roleId, role, resId, type);
	}

	/**
	 * Opens a new JDBC connection per call from the db.url, db.user and db.password system
	 * properties. It binds every value as a string, in order from parameter 1, and closes both the
	 * statement and the connection.
	 */
	static void sql(String sql, String... values) throws Exception {
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password")); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			ps.executeUpdate();
		}
	}

	static Set<String> set(String... s) {
		// Duplicates collapse, which matches how the SDK's permission sets compare.
		return new HashSet<String>(Arrays.asList(s));
	}

	static JSONObject post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the calling test at once, the fixture setup in start()
		// included.
		assertEquals(200, c.getResponseCode());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
		}
		// The reply must be a single JSON object; fromObject throws for anything else.
		return JSONObject.fromObject(new String(b.toByteArray(), StandardCharsets.UTF_8));
	}
}
