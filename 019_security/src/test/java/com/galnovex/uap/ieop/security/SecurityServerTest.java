/*
 * Starts the web app once through Launcher and seeds one tenant and system. The seed has a menu
 * with a child, four buttons, two roles with permissions, an administrator and two users. Each
 * test then calls the REST endpoints, or beans inside the running context, and checks JSON bodies
 * and HTTP statuses. All tests share the static ids and nodes set in start. Extra rows a test
 * makes carry the same run suffix, and most are deleted again. Helpers build JSON bodies and send
 * each request with tenant and system headers and optional Basic credentials. Rows that no
 * endpoint can write go in through JDBC, using the db.* system properties.
 */
package com.galnovex.uap.ieop.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galnovex.uap.ieop.security.entity.ExtFunction;
import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.repository.jdbc.ExtFunctionJdbcDao;
import com.galnovex.uap.ieop.security.repository.jdbc.FunctionJdbcDao;
import com.galnovex.uap.ieop.security.service.IExtFunctionService;
import com.galnovex.uap.ieop.security.service.IExtRolePermissionService;
import com.galnovex.uap.ieop.security.service.IPermissionService;
import com.galnovex.uap.ieop.security.util.SecuritySpringContextUtil;

/**
 * The security server's jobs over HTTP against the started 019_security context: a role with menu and button
 * permissions, users given roles through the REST API, the permission cache, Shiro checks.
 */
public class SecurityServerTest {

	/**
	 * One mapper both builds request bodies and parses response bodies.
	 */
	static final ObjectMapper JSON = new ObjectMapper();
	static Server server;
	/**
	 * Holds the context path /019_security and the port read back from the server, since port 0 is
	 * passed at start.
	 */
	static String base;
	/**
	 * Millis mod 10^9 gives at most nine digits; e.g. 1700000123456 becomes "123456". The value
	 * repeats about every 11.6 days.
	 */
	static String run = Long.toString(System.currentTimeMillis() % 1000000000L);
	/**
	 * T and S go on the seeded rows and in the tenantid and sysid headers of every request.
	 */
	static String T = "T" + run, S = "S" + run;
	static String admin = "adm" + run, u1 = "u1" + run, u2 = "u2" + run;
	static String adminId, u1Id, u2Id;
	/**
	 * These are the bodies returned by the create calls, kept for their ids and codes.
	 */
	static JsonNode menu, child, a1, a2, r1, ra;

	@BeforeClass
	public static void start() throws Exception {
		// Passes the working directory as the base and 0 as the port.
		server = launcher.Launcher.start("localhost", 0, new File("."));
		base = "http://localhost:" + launcher.Launcher.port(server) + "/019_security";
		// menu with a child, four buttons: a1/a2, and the ones guarding the user API and the @CheckPermission demo
		menu = post("/security/function/create", obj("funcName", "menu", "funcCode", "fc" + run, "funcUrl", "/menu" + run,
				"iscontrol", "Y", "isactive", "Y", "enableAction", "Y", "parentId", "-1", "tenantId", T, "sysId", S), null);
		// The child's parentId is the menu id, and rootmenu later returns this row as the menu's
		// first child. The menu's parentId "-1" makes it a root.
		child = post("/security/function/create", obj("funcName", "child", "funcCode", "fc2" + run, "funcUrl",
				"/child" + run, "iscontrol", "Y", "isactive", "Y", "enableAction", "Y", "parentId", id(menu), "tenantId", T,
				"sysId", S), null);
		// Button URLs act as permission strings. r1 is granted a1 only, so a2 is the button that
		// filtering must remove.
		a1 = button("a1c", "a1u" + run);
		a2 = button("a2c", "a2u" + run);
		// All four buttons hang under the menu, which is why the queries for the menu's buttons
		// expect four.
		JsonNode userAdmin = button("userAdmin", "IeopUser:*");
		JsonNode create = button("createUser", "user:create");
		// Both roles use tenant T. r1 gets the menu, the child and a1, and ra gets only the two
		// buttons that guard the user API.
		r1 = post("/security/role/create", obj("roleCode", "r1" + run, "roleName", "R1", "isActive", "Y", "tenantId", T), null);
		ra = post("/security/role/create", obj("roleCode", "ra" + run, "roleName", "RA", "isActive", "Y", "tenantId", T), null);
		// role permissions have no REST endpoint: written to the table
		grant(r1, "func", menu);
		grant(r1, "func", child);
		grant(r1, "action", a1);
		grant(ra, "action", userAdmin);
		grant(ra, "action", create);
		// the first administrator is written to the table; everything else goes through the API
		adminId = "adm" + run;
		// The password is stored as SHA-1 with an 8-byte salt and 1024 iterations, both
		// hex-encoded. userCrudLockAndPasswords checks that the user API stores the same form.
		byte[] salt = Digests.generateSalt(8);
		sql("insert into ieop_user(id, login_name, name, password, salt, states) values (?,?,?,?,?,1)", adminId, admin,
				"Admin", Encodes.encodeHex(Digests.sha1("admpw".getBytes(), salt, 1024)), Encodes.encodeHex(salt));
		// The administrator needs ra, with its user permissions, before the two users below can be
		// created through the API under admin credentials.
		link(adminId, ra);
		u1Id = id(post("/security/user/create", obj("loginName", u1, "name", "User One " + run, "plainPassword", "pw1",
				"states", 1), admin + ":admpw"));
		u2Id = id(post("/security/user/create", obj("loginName", u2, "name", "User Two " + run, "plainPassword", "pw2",
				"states", 1), admin + ":admpw"));
		// Only u1 gets a role. u2 stays roleless, which the tests use for the empty button list
		// and the 403s.
		link(u1Id, r1);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void permissionCacheLoginAndQueries() throws Exception {
		String p = "/security/cacheManager/";
		// The expected text is the server's fixed login message.
		assertEquals("权限组件登陆成功", text("GET", p + "login/" + T + "/" + S + "/" + u1Id, null, null, 200));
		// Menus contribute their funcCode and buttons contribute their URL, so a1 shows as
		// "a1u"+run, not "a1c".
		assertEquals(set("fc" + run, "fc2" + run, "a1u" + run), strings(get(p + "stringPermission/" + T + "/" + S + "/" + u1Id, null)));
		assertEquals(set("r1" + run), strings(get(p + "rolePermission/" + T + "/" + S + "/" + u1Id, null)));
		// Every function made in other tests uses tenant "x"+run, so only the two seeded ones
		// match T here.
		assertEquals(set("fc" + run, "fc2" + run), field(get(p + "funclist/" + T + "/" + S, null), "funcCode"));
		// Lists every button under the menu, whatever the user's roles.
		assertEquals(set("a1c", "a2c", "userAdmin", "createUser"),
				field(get(p + "funcActivity/" + T + "/" + S + "/" + id(menu), null), "activityCode"));
		assertEquals("权限组件登出成功", text("GET", p + "logout/" + T + "/" + S + "/" + u1Id, null, null, 200));
	}

	@Test
	public void pluginQueries() throws Exception {
		String p = "/security/plugin/";
		// The path spelling matches the endpoint mapping.
		assertEquals(set("fc" + run, "fc2" + run), field(get(p + "findAllFunciton?tenantId=" + T + "&sysId=" + S, null), "funcCode"));
		// These are the four buttons seeded in start.
		assertEquals(4, get(p + "findFunctionActivity?functionId=" + id(menu), null).size());
		assertEquals(u1Id, id(get(p + "findUserByLoginName?loginName=" + u1, null)));
		assertEquals(set("r1" + run), strings(get(p + "findAllRoleByUserId?userId=" + u1Id, null)));
		// Checks membership only, so other permission strings may also be present.
		assertTrue(strings(get(p + "getStringPermission?userId=" + u1Id, null)).contains("a1u" + run));
	}

	// jobs 3 and 11: the buttons of the user's role only; no credentials, no access
	@Test
	public void currentUsersButtons() throws Exception {
		text("GET", "/security/cacheManager/login/" + T + "/" + S + "/" + u1Id, null, null, 200);
		// Of the menu's four buttons, u1 sees only a1c through r1, and u2 with no role sees an
		// empty list.
		assertEquals(Arrays.asList("a1c"), list(get("/security/auth?funcCode=fc" + run, u1 + ":pw1")));
		assertEquals(new ArrayList<String>(), list(get("/security/auth?funcCode=fc" + run, u2 + ":pw2")));
		// Missing credentials and a wrong password both give 401.
		text("GET", "/security/auth?funcCode=fc" + run, null, null, 401);
		text("GET", "/security/auth?funcCode=fc" + run, null, u1 + ":wrong", 401);
	}

	@Test
	public void buttonGroupsFilteredByPermission() throws Exception {
		// Two groups: the first holds a1 and a2, the second holds only a2.
		String groups = "[[{\"id\":\"a1u" + run + "\"},{\"id\":\"a2u" + run + "\"}],[{\"id\":\"a2u" + run + "\"}]]";
		// The "btgroups=" prefix makes text send this body as a form, not as JSON.
		JsonNode result = JSON.readTree(text("POST", "/security/btnAuth/auth", "btgroups=" + URLEncoder.encode(groups, "UTF-8"),
				u1 + ":pw1", 200));
		// a2 is removed everywhere, and the second group stays in the result as an empty array.
		assertEquals(JSON.readTree("[[{\"id\":\"a1u" + run + "\"}],[]]"), result);
	}

	@Test
	public void menuCrudAndTree() throws Exception {
		JsonNode f = get("/security/function/update/" + id(menu), null);
		assertEquals("fc" + run, f.get("funcCode").asText());
		// The count is two because the tmp function below is created under another tenant.
		JsonNode page = get("/security/function/page?search_EQ_tenantId=" + T, null);
		assertEquals(2, page.get("totalElements").asInt());
		// Read with u1's credentials.
		JsonNode root = get("/security/function/rootmenu", u1 + ":pw1");
		assertEquals(id(menu), id(root));
		assertEquals(id(child), id(root.get("children").get(0)));
		JsonNode tmp = post("/security/function/create", obj("funcName", "tmp", "funcCode", "tmp" + run, "tenantId", "x" + run,
				"isactive", "Y"), null);
		((ObjectNode) tmp).put("funcName", "renamed");
		// The whole node is sent back with only the name changed.
		post("/security/function/update", tmp, null);
		assertEquals("renamed", get("/security/function/update/" + id(tmp), null).get("funcName").asText());
		text("DELETE", "/security/function/delete/" + id(tmp), null, null, 200);
		// Reading a deleted id still answers 200, with an empty body.
		assertEquals("", text("GET", "/security/function/update/" + id(tmp), null, null, 200));
	}

	@Test
	public void buttonCrudWithDuplicateChecks() throws Exception {
		// activityCode "a1c" already exists under this menu, so the create is rejected with the
		// duplicate-code message.
		JsonNode dup = post("/security/extfuncactivity/create", obj("activityName", "other", "activityCode", "a1c",
				"activityUrl", "x", "funcID", id(menu), "isactive", "Y"), null);
		assertEquals("按钮编码重复", dup.get("msg").asText());
		// activityName "a2c" is already used under the menu, so the response has no data.
		dup = post("/security/extfuncactivity/create", obj("activityName", "a2c", "activityCode", "new", "activityUrl", "x",
				"funcID", id(menu), "isactive", "Y"), null);
		assertEquals(null, dup.get("data"));
		// Called with u1's id; the URLs returned are a1's only.
		assertEquals(set("a1u" + run), field(get("/security/extfuncactivity/update/" + u1Id, null), "activityUrl"));
		// Still four, so neither rejected create added a row.
		assertEquals(4, get("/security/funcactivity/page?search_EQ_funcID=" + id(menu), null).get("totalElements").asInt());
		JsonNode made = post("/security/extfuncactivity/create", obj("activityName", "tmp", "activityCode", "tmp",
				"activityUrl", "tmp" + run, "funcID", id(menu), "isactive", "Y"), null).get("data");
		((ObjectNode) made).put("isactive", "N");
		// The node goes back with isactive set to "N", and the page query by id shows the change.
		post("/security/extfuncactivity/enableActive", made, null);
		assertEquals("N", get("/security/funcactivity/page?search_EQ_id=" + id(made), null).get("content").get(0).get("isactive").asText());
		text("DELETE", "/security/funcactivity/delete/" + id(made), null, null, 200);
		// After the delete, the count is back to the four seeded buttons.
		assertEquals(4, get("/security/funcactivity/page?search_EQ_funcID=" + id(menu), null).get("totalElements").asInt());
	}

	// salted SHA-1 passwords, lock and unlock
	@Test
	public void userCrudLockAndPasswords() throws Exception {
		String login = "u3" + run;
		JsonNode u3 = post("/security/user/create", obj("loginName", login, "name", "Third " + run, "plainPassword", "pw3",
				"states", 1), admin + ":admpw");
		// Reads the raw stored hash and salt for the new user.
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement("select password, salt from ieop_user where id = ?")) {
			ps.setString(1, id(u3));
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			// Recomputes SHA-1 of "pw3" with the stored salt and 1024 iterations and compares the
			// hex. getBytes uses the default charset, which gives the same bytes for this ASCII
			// text.
			assertEquals(rs.getString(1), Encodes.encodeHex(Digests.sha1("pw3".getBytes(), Encodes.decodeHex(rs.getString(2)), 1024)));
		}
		// The space is sent as %20, and exactly one user is named "Third "+run.
		assertEquals(1, get("/security/user/page?searchText=Third%20" + run, admin + ":admpw").get("totalElements").asInt());
		// The full stored user is posted back to lock and unlock.
		JsonNode stored = get("/security/user/update/" + id(u3), admin + ":admpw");
		post("/security/user/lock", stored, admin + ":admpw");
		// While locked, correct credentials give 401; after unlock they give 200.
		text("GET", "/security/auth?funcCode=fc" + run, null, login + ":pw3", 401);
		post("/security/user/unlock", stored, admin + ":admpw");
		text("GET", "/security/auth?funcCode=fc" + run, null, login + ":pw3", 200);
		text("DELETE", "/security/user/delete/" + id(u3), null, admin + ":admpw", 200);
		// Deleting id 1 answers with the body "false".
		assertEquals("false", text("DELETE", "/security/user/delete/1", null, admin + ":admpw", 200)); // the supervisor stays
		assertEquals("", text("GET", "/security/user/update/" + id(u3), null, admin + ":admpw", 200));
	}

	// jobs 7 and 11: @RequiresPermissions refuses users without the permission
	@Test
	public void userApiNeedsPermission() throws Exception {
		// u2 has no role and u1's r1 lacks user:create, so both get 403 with valid credentials.
		text("POST", "/security/user/create", obj("loginName", "no" + run, "plainPassword", "x").toString(), u2 + ":pw2", 403);
		text("POST", "/security/user/create", obj("loginName", "no" + run, "plainPassword", "x").toString(), u1 + ":pw1", 403);
		// With no credentials the answer is 401, not 403.
		text("GET", "/security/user/update/" + u1Id, null, null, 401);
	}

	@Test
	public void roleCrud() throws Exception {
		// The server fills createDate on create.
		JsonNode role = post("/security/role/create", obj("roleCode", "rt" + run, "roleName", "tmp", "isActive", "Y"), null);
		assertNotNull(role.get("createDate"));
		((ObjectNode) role).put("roleName", "renamed");
		post("/security/role/update", role, null);
		// search_LIKE_roleCode filters on the code prefix made in this test.
		JsonNode page = get("/security/role/page?search_LIKE_roleCode=rt" + run, null);
		assertEquals("renamed", page.get("content").get(0).get("roleName").asText());
		text("DELETE", "/security/role/delete/" + id(role), null, null, 200);
		assertEquals(0, get("/security/role/page?search_LIKE_roleCode=rt" + run, null).get("totalElements").asInt());
	}

	@Test
	public void userRoleCrud() throws Exception {
		// u1 was linked to r1 in start.
		JsonNode page = get("/security/user_role/page?search_EQ_userID=" + u1Id, null);
		assertEquals("r1" + run, page.get("content").get(0).get("roleCode").asText());
		// The placeholder roleCode "x" is replaced through update and then read back.
		JsonNode ur = post("/security/user_role/create", obj("userID", u2Id, "roleID", id(ra), "roleCode", "x"), null);
		((ObjectNode) ur).put("roleCode", "ra" + run);
		post("/security/user_role/update", ur, null);
		assertEquals("ra" + run, get("/security/user_role/update/" + id(ur), null).get("roleCode").asText());
		text("DELETE", "/security/user_role/delete/" + id(ur), null, null, 200);
		assertEquals(0, get("/security/user_role/page?search_EQ_userID=" + u2Id, null).get("totalElements").asInt());
	}

	// per-role ZDP_<n> tables
	@Test
	public void dataPermissionsCreatedAndReadBack() throws Exception {
		String roleId = "9" + run; // the split tables hold role ids in a bigint column
		// The role is created with an explicit numeric id.
		post("/security/role/create", obj("id", roleId, "roleCode", "rn" + run, "roleName", "RN", "isActive", "Y"), null);
		post("/security/user_role/create", obj("userID", u2Id, "roleID", roleId, "roleCode", "rn" + run), null);
		// The same node serves for create and for deleteByEntity.
		ObjectNode dp = obj("resourceId", "701", "resourceCode", "doc" + run, "operate", "read", "roleID", roleId, "roleCode",
				"rn" + run);
		JsonNode saved = post("/security/data_perm/create", dp, null);
		assertEquals(roleId, saved.get("roleID").asText());
		// Exactly one row carries this run's resource code.
		assertEquals(1, dataPerms("doc" + run).size());
		JsonNode read = dataPerms("doc" + run).get(0);
		assertEquals("701", read.get("resourceId").asText());
		assertEquals(roleId, read.get("roleID").asText());
		assertEquals("read", read.get("operate").asText());
		// Deleting by the same field values removes the row.
		post("/security/data_perm/deleteByEntity", dp, null);
		assertEquals(0, dataPerms("doc" + run).size());
		// the edit form reads a data permission row by its id
		sql("insert into ieop_datapermission (id, resource_id, resource_code, operate, role_id, role_code) values (?,?,?,?,?,?)",
				"dp" + run, "702", "doc" + run, "read", roleId, "rn" + run);
		assertEquals("702", get("/security/data_perm/update/dp" + run, null).get("resourceId").asText());
	}

	// @CheckPermission through the MVC interceptor and the aspect
	@Test
	public void checkPermissionDemo() throws Exception {
		// admin holds ra with createUser and gets 200, while u1 lacks it and gets 403.
		text("GET", "/testSaveUser", null, admin + ":admpw", 200);
		text("GET", "/testSaveUser", null, u1 + ":pw1", 403);
	}

	// jobs 13 and 14: the service API other parts call in process, on the context the listener stored
	@Test
	public void serviceApiReplacesRolePermissions() throws Exception {
		// The first handler in the server's collection is the web app. Its class loader becomes
		// the thread's context loader for the lookups below, and finally restores the old one.
		WebAppContext webapp = (WebAppContext) ((ContextHandlerCollection) server.getHandler()).getHandlers()[0];
		ClassLoader before = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(webapp.getClassLoader());
		try {
			WebApplicationContext ctx = SecuritySpringContextUtil.getApplicationContext();
			// ContextLoader finds the current context by the thread's context class loader, so
			// this checks that the stored context is the web app's own.
			assertSame(ctx, org.springframework.web.context.ContextLoader.getCurrentWebApplicationContext());
			JsonNode role = post("/security/role/create", obj("roleCode", "rs" + run, "roleName", "RS", "isActive", "Y"), null);
			// The new role has no permissions yet, so u2 does not have fc2 before the batch grant.
			link(u2Id, role);
			ExtFunction f = ctx.getBean(IExtFunctionService.class).get(id(child));
			assertEquals("fc2" + run, f.getFuncCode());
			String p = "/security/cacheManager/stringPermission/" + T + "/" + S + "/" + u2Id;
			assertFalse(strings(get(p, null)).contains("fc2" + run));
			// Grants the child menu to the new role through the service.
			ctx.getBean(IExtRolePermissionService.class).createFuncPermissionBatch(Arrays.asList(f), id(role), "rs" + run);
			// The same cache query now includes fc2, with no logout or login in between.
			assertTrue(strings(get(p, null)).contains("fc2" + run));
			// deleting a parent's only child leaves no sibling to show
			JsonNode only = post("/security/function/create", obj("funcName", "only", "funcCode", "only" + run, "tenantId",
					"x" + run, "parentId", "p" + run), null);
			assertEquals(null, ctx.getBean(IExtFunctionService.class).deleteByid(id(only)).get("data"));
		} finally {
			Thread.currentThread().setContextClassLoader(before);
		}
	}

	// PermissionServiceImpl through the configured strategy (the func row): a user's functions and
	// function activities through their roles
	@Test
	public void permissionServiceGetsUsersFunctionsAndButtons() throws Exception {
		WebAppContext webapp = (WebAppContext) ((ContextHandlerCollection) server.getHandler()).getHandlers()[0];
		ClassLoader before = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(webapp.getClassLoader());
		try {
			IPermissionService service = SecuritySpringContextUtil.getApplicationContext().getBean(IPermissionService.class);
			Set<String> codes = new HashSet<String>();
			// u1 reaches the menu and the child only through r1.
			for (Function f : service.getFuncByUser(u1Id))
				codes.add(f.getFuncCode());
			assertEquals(set("fc" + run, "fc2" + run), codes);
			codes.clear();
			// Of the menu's four buttons, u1's roles give only a1c.
			for (FunctionActivity a : service.getFuncActivityByUser(u1Id, id(menu)))
				codes.add(a.getActivityCode());
			assertEquals(set("a1c"), codes);
		} finally {
			Thread.currentThread().setContextClassLoader(before);
		}
	}

	// a user linked to the default role by the function DAOs gets rows with ids of their own
	@Test
	public void roleUserLinksGetTheirOwnIds() throws Exception {
		WebAppContext webapp = (WebAppContext) ((ContextHandlerCollection) server.getHandler()).getHandlers()[0];
		ClassLoader before = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(webapp.getClassLoader());
		String user = "ru" + run;
		try {
			WebApplicationContext ctx = SecuritySpringContextUtil.getApplicationContext();
			// Two calls through FunctionJdbcDao and one through ExtFunctionJdbcDao, all for the
			// same user.
			ctx.getBean(FunctionJdbcDao.class).addRoleUser(user);
			ctx.getBean(FunctionJdbcDao.class).addRoleUser(user);
			ctx.getBean(ExtFunctionJdbcDao.class).addRoleUser(user);
			Set<String> ids = new HashSet<String>();
			try (Connection c = db(); PreparedStatement ps = c.prepareStatement("select id, role_id from ieop_role_user where user_id = ?")) {
				ps.setString(1, user);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					// Each row links to role "2", and the three ids must all differ.
					assertEquals("2", rs.getString(2));
					ids.add(rs.getString(1));
				}
			}
			assertEquals(3, ids.size());
		} finally {
			// Runs in finally, so the rows are removed even when an assertion fails.
			sql("delete from ieop_role_user where user_id = ?", user);
			Thread.currentThread().setContextClassLoader(before);
		}
	}

	// ---- helpers

	static List<JsonNode> dataPerms(String resourceCode) throws Exception {
		List<JsonNode> found = new ArrayList<JsonNode>();
		// Scans only the page the endpoint returns without paging parameters, keeping rows whose
		// resourceCode matches.
		for (JsonNode n : get("/security/data_perm/page", null).get("content"))
			if (resourceCode.equals(n.get("resourceCode").asText()))
				found.add(n);
		return found;
	}

	static JsonNode button(String code, String url) throws Exception {
		// Reads menu, so it works only after the menu has been created.
		return post("/security/funcactivity/create", obj("activityName", code, "activityCode", code, "activityUrl", url,
				"funcID", id(menu), "isactive", "Y", "tenantId", T, "sysId", S), null);
	}

	static void grant(JsonNode role, String type, JsonNode res) throws Exception {
		// Each grant gets a random UUID id and uses tenant T and system S; type is "func" or
		// "action".
		sql("insert into ieop_role_permission(id, role_id, role_code, permission_id, permission_type, tenant_id, sys_id) "
				+ "values (?,?,?,?,?,?,?)", UUID.randomUUID().toString(), id(role), role.get("roleCode").asText(), id(res), type, T, S);
	}

	static void link(String userId, JsonNode role) throws Exception {
		// Goes through the API, unlike grant, and sends the role's code along with its id.
		post("/security/user_role/create", obj("userID", userId, "roleID", id(role), "roleCode", role.get("roleCode").asText(),
				"tenantId", T, "sysId", S), null);
	}

	static Connection db() throws Exception {
		// Connects with the db.url, db.user and db.password system properties.
		return DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password"));
	}

	static void sql(String sql, Object... args) throws Exception {
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
			// Binds args to the placeholders in order, starting at 1.
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.executeUpdate();
		}
	}

	static String id(JsonNode n) {
		// Jackson's get returns null for a missing "id", so a body without one throws
		// NullPointerException here.
		return n.get("id").asText();
	}

	static ObjectNode obj(Object... kv) {
		ObjectNode n = JSON.createObjectNode();
		// Takes key/value pairs, e.g. obj("a", 1, "b", "x") gives {"a":1,"b":"x"}. putPOJO keeps
		// numbers as numbers, and an odd count of arguments throws.
		for (int i = 0; i < kv.length; i += 2)
			n.putPOJO((String) kv[i], kv[i + 1]);
		return n;
	}

	static Set<String> set(String... s) {
		// Sets allow comparisons that ignore order.
		return new HashSet<String>(Arrays.asList(s));
	}

	static Set<String> strings(JsonNode array) {
		// Duplicate values collapse in the set.
		return new HashSet<String>(list(array));
	}

	static List<String> list(JsonNode array) {
		// Keeps order and duplicates, for checks where the exact list matters.
		List<String> l = new ArrayList<String>();
		for (Iterator<JsonNode> it = array.elements(); it.hasNext();)
			l.add(it.next().asText());
		return l;
	}

	static Set<String> field(JsonNode array, String name) {
		Set<String> s = new HashSet<String>();
		// Collects one property from each element of a JSON array.
		for (JsonNode n : array)
			s.add(n.get(name).asText());
		return s;
	}

	static JsonNode get(String path, String user) throws Exception {
		// Requires status 200, then parses the body.
		return JSON.readTree(text("GET", path, null, user, 200));
	}

	static JsonNode post(String path, JsonNode body, String user) throws Exception {
		// Sends the node as a JSON body and requires status 200.
		return JSON.readTree(text("POST", path, body.toString(), user, 200));
	}

	/** One request with the tenant/system headers; asserts the status and returns the body. */
	static String text(String method, String path, String body, String user, int status) throws Exception {
		// Only spaces are escaped in the path; other characters go out as given.
		HttpURLConnection c = (HttpURLConnection) new URL(base + path.replace(" ", "%20")).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("tenantid", T);
		c.setRequestProperty("sysid", S);
		if (user != null)
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
		if (body != null) {
			c.setDoOutput(true);
			// Form encoding only for the btgroups body, and JSON for every other body.
			c.setRequestProperty("Content-Type", body.startsWith("btgroups=") ? "application/x-www-form-urlencoded"
					: "application/json;charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = c.getResponseCode();
		// A status of 400 or more has no input stream, and the error stream may be null; either
		// way the body reads as empty.
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
		}
		String text = new String(b.toByteArray(), StandardCharsets.UTF_8);
		// The status is checked after the body is read, so a failure message shows the method, the
		// path and the response text.
		assertEquals(method + " " + path + ": " + text, status, code);
		return text;
	}
}
