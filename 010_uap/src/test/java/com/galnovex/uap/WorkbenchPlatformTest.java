/*
 * Starts the web application on a free local port and seeds an administrator in a new tenant. It
 * then drives the workbench's controllers over plain HTTP, checking both the JSON answers and the
 * database rows through JDBC. Every request goes through open, which adds tenant, system and user
 * headers, so the server sees the seeded administrator unless a test replaces a header. get and
 * post assert HTTP 200 before returning the body; json parses it with fastjson. Tests build their
 * codes from TENANT and share one server.
 */
package com.galnovex.uap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import java.util.List;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workbench platform's jobs over HTTP against its own web context (/010_uap), started by the server program, over
 * PostgreSQL and Redis. Each run works in a tenant of its own, so data of earlier runs does not matter.
 */
public class WorkbenchPlatformTest {

	private static Server server;
	private static String base;
	/**
	 * System.nanoTime in radix 36 gives a short id that differs between runs; ADMIN reuses it, so
	 * the administrator's id is unique to the run too.
	 */
	private static final String TENANT = "t" + Long.toString(System.nanoTime(), 36);
	private static final String ADMIN = "u" + TENANT;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the launcher choose a free port, which is read back through port(server).
		// The base URL includes the /010_uap context path that every request path is appended to.
		server = launcher.Launcher.start("localhost", 0, new File("."));
		base = "http://localhost:" + launcher.Launcher.port(server) + "/010_uap";
		// The administrator gets user type "2" and a null password; the department picker test
		// relies on type 2 to see every department.
		sql("INSERT INTO app_user (id, login_name, name, password, salt, tenant_id, states, type_id, type) VALUES (?,?,?,?,?,?,?,?,?)",
				ADMIN, "admin" + TENANT, "系统管理员", null, "s1", TENANT, "1", "1", "2");
	}

	@AfterClass
	public static void stop() throws Exception {
		// The null check covers a start that failed before server was assigned.
		if (server != null)
			server.stop();
	}

	// ---- jobs ----

	/** An app is created, changed and deleted through /appMgt. */
	@Test
	public void appAdminCreatesChangesAndDeletesApps() throws Exception {
		String code = "app" + TENANT;
		// The create body is JSON sent as text/plain; its one label must produce one relation row,
		// found by the new app's id as sourceid.
		JSONObject r = json(post("/appMgt/create", "text/plain",
				"{\"appCode\":\"" + code + "\",\"appName\":\"First\",\"areaId\":\"a1\",\"groupId\":\"g1\",\"url\":\"/first\",\"labels\":[\"L1\"]}"));
		assertEquals("success", r.get("flag"));
		String id = one("SELECT id FROM wb_app_apps WHERE app_code = ? AND tenant_id = ?", code, TENANT);
		assertNotNull(id);
		assertEquals("1", one("SELECT count(*) FROM wb_label_relation WHERE sourceid = ?", id));
		// A second create with the same code must be refused with the duplicate-code message.
		r = json(post("/appMgt/create", "text/plain", "{\"appCode\":\"" + code + "\",\"appName\":\"Again\",\"url\":\"/again\"}"));
		assertEquals("小应用编码不可重复！", r.get("msg"));
		// a menu node opening the app follows a change of the app's code
		json(post("/appmenumgr/appcreateNode", null, form("name", "Opens app", "parentId", "p" + TENANT, "funcId", "f" + code,
				"appCode", code, "sort", "1", "isvisible", "true", "isenable", "true", "isVirtualNode", "false")));
		// The menu node stores the app code in layout_id, and the update below must change that
		// value from code to code + "b".
		String menu = one("SELECT id FROM wb_app_menu WHERE layout_id = ? AND tenant_id = ?", code, TENANT);
		r = json(post("/appMgt/update", "text/plain", "{\"id\":\"" + id + "\",\"appCode\":\"" + code
				+ "b\",\"appName\":\"Renamed\",\"areaId\":\"a1\",\"groupId\":\"g1\",\"url\":\"/first\"}"));
		assertEquals("success", r.get("flag"));
		assertEquals("Renamed", one("SELECT app_name FROM wb_app_apps WHERE id = ?", id));
		assertEquals(code + "b", one("SELECT layout_id FROM wb_app_menu WHERE id = ?", menu));
		assertEquals("success", json(get("/appMgt/delete/" + id)).get("flag"));
		// one returns null when no row matches, so null here means the row is gone.
		assertEquals(null, one("SELECT id FROM wb_app_apps WHERE id = ?", id));
	}

	/** The app paging list answers with a status. */
	@Test
	public void appPagingListAnswers() throws Exception {
		JSONObject r = json(get("/appMgt/pagingList/list?pn=1&ps=10"));
		// The whole JSON answer is the assertion message, so a failure shows what the server
		// returned.
		assertEquals(r.toJSONString(), 1, r.getIntValue("status"));
	}

	/** Menu nodes are built under the tenant's root, listed, edited, deleted, and picked. */
	@Test
	public void appMenuAdminBuildsTheMenuTree() throws Exception {
		// parentId "0" makes the node a root. one returns only the first match, so the lookup
		// below relies on this being the tenant's only node under "0".
		JSONObject r = json(post("/appmenumgr/appcreateNode", null, form("name", "Root", "parentId", "0", "funcId", "root" + TENANT,
				"appCode", "", "sort", "1", "isvisible", "true", "isenable", "true", "isVirtualNode", "true")));
		assertEquals(1, r.getIntValue("status"));
		String rootId = one("SELECT id FROM wb_app_menu WHERE tenant_id = ? AND parent_id = '0'", TENANT);
		r = json(post("/appmenumgr/appcreateNode", null, form("name", "Reports", "parentId", rootId, "funcId", "rep" + TENANT,
				"appCode", "rep", "sort", "2", "isvisible", "true", "isenable", "true", "isVirtualNode", "true")));
		assertEquals(1, r.getIntValue("status"));
		String childId = one("SELECT id FROM wb_app_menu WHERE tenant_id = ? AND parent_id = ?", TENANT, rootId);
		assertTrue(get("/appmenumgr/appmenuLeafTreeList").contains("Reports"));
		JSONObject node = json(post("/appmenumgr/appgetNodeInfo", null, form("id", childId)));
		assertTrue(node.toJSONString().contains("Reports"));
		// The picker answers with a JSON array, and the partial text "Rep" must match "Reports".
		List<?> picked = JSON.parseArray(post("/appMenuRef/filterRefJSON", "application/json", "{\"content\":\"Rep\"}"));
		assertFalse(picked.isEmpty());
		r = json(post("/appmenumgr/appdeleteNode", null, form("id", childId)));
		assertEquals(1, r.getIntValue("status"));
		assertEquals(null, one("SELECT id FROM wb_app_menu WHERE id = ?", childId));
	}

	/** An organisation is created (UI, REST and sync), listed as a tree, read, picked, changed and deleted. */
	@Test
	public void organisationsFormATree() throws Exception {
		String root = createOrg("Head office", "HO" + TENANT, null);
		String branch = createOrg("Branch", "BR" + TENANT, root);
		// The simple tree comes back under "data", and the branch's id must appear somewhere in
		// it.
		JSONArray tree = json(get("/organization/treeList/simple")).getJSONArray("data");
		assertTrue(tree.toJSONString().contains(branch));
		assertTrue(get("/organization/getById/" + branch + "?templateInfo=t").contains("Branch"));
		JSONObject byCode = json(get("/orgRest/getByCode?code=HO" + TENANT));
		assertTrue(byCode.toJSONString().contains(root));
		// The signed REST variant must answer the same code lookup as the unsigned one.
		assertTrue(get("/orgRestWithSign/getByCode?code=HO" + TENANT).contains(root));
		// The sync service takes the organisation as JSON sent with a text/plain type.
		JSONObject synced = json(post("/org4syn/create", "text/plain", "{\"name\":\"Synced\",\"code\":\"SY" + TENANT
				+ "\",\"effective_date\":\"2024-01-01\"}"));
		assertEquals("success", synced.get("flag"));
		List<?> picked = JSON.parseArray(post("/organizationRef/filterRefJSON", "application/json", "{\"content\":\"Branch\"}"));
		// At this point only "Branch" matches in this tenant; the rename to "Branch 2" comes
		// later.
		assertEquals(1, picked.size());
		assertTrue(post("/neworganizationRef/blobRefTree", "application/json", "{\"content\":\"\"}").contains(root));
		// The update posts a form: headData holds the organisation as JSON, and cls names the
		// entity class to bind it to.
		JSONObject upd = json(post("/organization/update", null, form("templateInfo", "t", "headData", "{\"id\":\"" + branch
				+ "\",\"name\":\"Branch 2\",\"code\":\"BR" + TENANT + "\",\"parent_id\":\"" + root + "\",\"effective_date\":\"2024-01-01\"}", "cls",
				"com.galnovex.uap.wb.entity.org.Organization")));
		assertEquals(upd.toJSONString(), "success", upd.get("flag"));
		assertEquals("Branch 2", one("SELECT name FROM org_organization WHERE id = ?", branch));
		assertEquals("success", json(get("/organization/delete/" + branch)).get("flag"));
		assertEquals(null, one("SELECT id FROM org_organization WHERE id = ?", branch));
		// the REST API deletes by POST only: a followed link deletes nothing
		String syncedId = one("SELECT id FROM org_organization WHERE code = ?", "SY" + TENANT);
		// open leaves the method at GET, so 405 shows that this path rejects GET; the next line
		// checks the row survived.
		assertEquals(405, open("/orgRest/delete/" + syncedId).getResponseCode());
		assertEquals(syncedId, one("SELECT id FROM org_organization WHERE id = ?", syncedId));
		assertEquals("success", json(post("/orgRest/delete/" + syncedId, null, "")).get("flag"));
		assertEquals(null, one("SELECT id FROM org_organization WHERE id = ?", syncedId));
	}

	/** Departments are created under an organisation, listed as its tree, picked and deleted. */
	@Test
	public void departmentsFormATreeUnderTheirOrganisation() throws Exception {
		String org = createOrg("Plant", "PL" + TENANT, null);
		// The parent organisation travels as its own form field, organizationId, not inside
		// headData.
		JSONObject r = json(post("/dept/create", null, form("templateInfo", "t", "headData", "{\"name\":\"Sales\",\"code\":\"SA" + TENANT
				+ "\",\"effective_date\":\"2024-01-01\"}", "organizationId", org)));
		assertEquals(r.toJSONString(), "success", r.get("flag"));
		String dept = one("SELECT id FROM org_department WHERE code = ?", "SA" + TENANT);
		assertTrue(json(get("/dept/deptTreeListUnderOrganization/" + org)).getJSONArray("data").toJSONString().contains(dept));
		assertTrue(get("/deptRest/getByCode?code=SA" + TENANT).contains(dept));
		// This signed listing takes tenant and organisation as query parameters rather than
		// relying on the headers.
		assertTrue(get("/deptRestWithSign/getAllByOrg?tenantId=" + TENANT + "&orgId=" + org).contains(dept));
		assertEquals("success", json(post("/dept4syn/create", "text/plain", "{\"name\":\"Synced dept\",\"code\":\"SD" + TENANT
				+ "\",\"organization_id\":\"" + org + "\",\"effective_date\":\"2024-01-01\"}")).get("flag"));
		assertTrue(post("/deptRef/filterRefJSON", "application/json", "{\"content\":\"Sales\"}").contains(dept));
		// asked to filter by data permission, the picker keeps every department for the system administrator (user type 2)
		// and only the granted ones for any other user, whatever his name
		String byPermission = "{\"content\":\"Sales\",\"clientParam\":\"{\\\"isUseDataPower\\\":true}\"}";
		// As the seeded administrator, whose type is "2", the permission-filtered picker must
		// still return the department.
		assertTrue(post("/deptRef/filterRefJSON", "application/json", byPermission).contains(dept));
		// The second user has the administrator's name but is inserted without a type. The check
		// below therefore shows that the filter looks at the type, not at the name.
		sql("INSERT INTO app_user (id, login_name, name, salt, tenant_id, states, type_id) VALUES (?,?,?,?,?,?,?)",
				"n" + ADMIN, "named" + TENANT, "系统管理员", "s1", TENANT, "1", "1");
		// Built by hand so the userid header can be replaced by the new user's id; the tenant and
		// system headers stay as open set them.
		HttpURLConnection c = open("/deptRef/filterRefJSON");
		c.setRequestProperty("userid", "n" + ADMIN);
		c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(byPermission.getBytes(StandardCharsets.UTF_8));
		}
		// No data permission is granted to this user, so the filtered answer must not contain the
		// department.
		assertFalse(read(c.getInputStream()).contains(dept));
		String tree = post("/newdeptRef/blobRefTree", "application/json", "{\"content\":\"\"}");
		assertTrue(tree.contains(dept));
		// the department made by the sync service is in the cached list too
		String synced = one("SELECT id FROM org_department WHERE code = ?", "SD" + TENANT);
		assertTrue(tree.contains(synced));
		assertEquals("success", json(get("/dept/delete/" + dept)).get("flag"));
		assertEquals(null, one("SELECT id FROM org_department WHERE id = ?", dept));
		// the REST API deletes by POST only: a followed link deletes nothing
		assertEquals(405, open("/deptRest/delete/" + synced).getResponseCode());
		assertEquals(synced, one("SELECT id FROM org_department WHERE id = ?", synced));
		assertEquals("success", json(post("/deptRest/delete/" + synced, null, "")).get("flag"));
		assertEquals(null, one("SELECT id FROM org_department WHERE id = ?", synced));
		assertEquals("success", json(post("/dept4syn/create", "text/plain", "{\"name\":\"Second synced\",\"code\":\"SB" + TENANT
				+ "\",\"organization_id\":\"" + org + "\",\"effective_date\":\"2024-01-01\"}")).get("flag"));
		// Ids is a JSON array of ids sent in one field; the GET form of the request must be
		// refused with 405, and only the POST form deletes.
		String ids = "[\"" + one("SELECT id FROM org_department WHERE code = ?", "SB" + TENANT) + "\"]";
		assertEquals(405, open("/deptRest/batchDelete?Ids=" + URLEncoder.encode(ids, "UTF-8")).getResponseCode());
		assertEquals("success", json(post("/deptRest/batchDelete", null, form("Ids", ids))).get("flag"));
		assertEquals(null, one("SELECT id FROM org_department WHERE code = ?", "SB" + TENANT));
	}

	/** The position pickers page and search the tenant's positions. */
	@Test
	public void positionPickersAnswer() throws Exception {
		// The position is inserted directly with SQL; no create endpoint is used.
		sql("INSERT INTO org_position (id, code, name, tenant_id) VALUES (?,?,?,?)", "p" + TENANT, "P1" + TENANT, "Engineer", TENANT);
		assertTrue(post("/newpositionRef/blobRefTree", "application/json", "{\"content\":\"\"}").contains("Engineer"));
		// The answer echoes the page size it used under refViewModel.refClientPageInfo, so 5 shows
		// the requested size was taken.
		JSONObject paged = json(post("/newpositionRef/blobRefTree", "application/json", "{\"content\":\"\",\"refClientPageInfo\":{\"pageSize\":5}}"));
		assertEquals(5, paged.getJSONObject("refViewModel").getJSONObject("refClientPageInfo").getIntValue("pageSize"));
		// page size -1 asks for the default page of 50, as on the other position picker
		for (String path : new String[] { "/newpositionRef/blobRefTree", "/newpositionRef/blobRefSearch" }) {
			JSONObject all = json(post(path, "application/json", "{\"content\":\"\",\"refClientPageInfo\":{\"pageSize\":-1}}"));
			assertEquals(50, all.getJSONObject("refViewModel").getJSONObject("refClientPageInfo").getIntValue("pageSize"));
		}
		// The text picker must match the partial name "Engin" and return the position's id.
		assertTrue(post("/positionRef/filterRefJSON", "application/json", "{\"content\":\"Engin\"}").contains("p" + TENANT));
	}

	/** Data permissions of a role are saved, paged, read through the cache API and deleted. */
	@Test
	public void dataPermissionsAreSavedListedAndDeleted() throws Exception {
		String role = "r" + TENANT;
		// The body is a JSON array of permissions; success comes back with status as the text "1".
		JSONObject r = json(post("/security/data_perm/saveByEntity", "application/json", "[{\"id\":\"dp" + TENANT + "\",\"roleId\":\"" + role
				+ "\",\"resourceId\":\"o1\",\"resourcetypecode\":\"org\",\"sysId\":\"wbalone\",\"tenantId\":\"" + TENANT + "\"}]"));
		assertEquals(r.toJSONString(), "1", r.getString("status"));
		JSONObject page = json(get("/security/data_perm/page?tenantId=" + TENANT + "&sysId=wbalone&roleId=" + role
				+ "&resourcetypecode=org&number=1&size=10"));
		assertEquals(1, page.getIntValue("totalElements"));
		// The delete at the end uses the id from the page answer.
		String id = page.getJSONArray("data").getJSONObject(0).getString("id");
		// Binding the role to the administrator lets the per-user cache call return the
		// permission's resource o1.
		sql("INSERT INTO ieop_role_user (id, role_id, user_id, tenant_id, sys_id) VALUES (?,?,?,?,?)", "ru" + TENANT, role, ADMIN,
				TENANT, "wbalone");
		assertTrue(get("/security/cacheManager/data_perm/" + TENANT + "/wbalone/" + ADMIN + "/org").contains("o1"));
		// Registering the resource type gives it a display name, which the two listing calls must
		// then return.
		sql("INSERT INTO ieop_dpprofile_reg (id, resourcetypecode, resourcetypename, tenant_id, sys_id) VALUES (?,?,?,?,?)",
				"reg" + TENANT, "org", "Organisations", TENANT, "wbalone");
		assertTrue(get("/security/findAllResourceObject?tenantId=" + TENANT + "&sysId=wbalone&number=1&size=10").contains("Organisations"));
		assertTrue(get("/security/findAllProfileRegByRoleId?tenantId=" + TENANT + "&sysId=wbalone&roleId=" + role).contains("Organisations"));
		assertEquals("1", json(post("/security/data_perm/delete", "application/json", "[\"" + id + "\"]")).getString("status"));
		assertEquals(null, one("SELECT id FROM ieop_datapermission WHERE id = ?", id));
	}

	/** A login runs the password-policy validator and the after-login processes, which write the login log. */
	@Test
	public void loginRunsValidatorAndAfterLoginProcesses() throws Exception {
		String user = "lu" + TENANT;
		// The stored password follows encodePasswordByUserCode. It is the SHA-1 of the plain text,
		// hashed again with the salt "s1" and the login name.
		String sha = org.apache.commons.codec.digest.DigestUtils.sha1Hex("Secret-1");
		String pwd = org.apache.commons.codec.digest.DigestUtils.sha1Hex(sha + "s1" + "login" + TENANT);
		sql("INSERT INTO app_user (id, login_name, name, password, salt, tenant_id, states, type_id) VALUES (?,?,?,?,?,?,?,?)",
				user, "login" + TENANT, "Login user", pwd, "s1", TENANT, "1", "2");
		// the login page sends the password RSA-encrypted
		String encrypted = encrypt("Secret-1");
		HttpURLConnection login = open("/portal/login");
		login.setDoOutput(true);
		// X-Forwarded-For names a client address that the log entry below must not record.
		login.setRequestProperty("X-Forwarded-For", "10.9.8.7");
		try (OutputStream out = login.getOutputStream()) {
			out.write(form("username", "login" + TENANT, "password", encrypted).getBytes(StandardCharsets.UTF_8));
		}
		JSONObject ok = json(read(login.getInputStream()));
		assertEquals(ok.toJSONString(), 1, ok.getIntValue("status"));
		String logged = null;
		// The log row may appear only after the answer, so it is polled every 100 ms for up to
		// about 5 s.
		for (int i = 0; i < 50 && logged == null; i++) {
			Thread.sleep(100);
			logged = one("SELECT id FROM iuap_complog WHERE tenantid = ? AND operuser = ?", TENANT, user);
		}
		assertNotNull(logged);
		// the login log keeps the address the request came from, not one the client names
		assertNotEquals("10.9.8.7", one("SELECT clientip FROM iuap_complog WHERE id = ?", logged));
		assertTrue(get("/compLog/listGetCompLogPage").contains(user));
		assertTrue(post("/compLog/listPostCompLogPage", "application/json", "{\"pageNum\":\"1\",\"pageSize\":\"5\"}").contains(user));
		// the log-date filter on a database other than Oracle or MySQL
		assertTrue(get("/compLog/listGetCompLogPage?search_logDate=" + java.time.LocalDate.now()).contains(user));
		assertFalse(get("/compLog/listGetCompLogPage?search_logDate=2000-01-01").contains(user));
		// A plain "wrong" password fails with status 0 in a normal 200 answer, which post
		// requires.
		JSONObject bad = json(post("/portal/login", null, form("username", "login" + TENANT, "password", "wrong")));
		assertEquals(0, bad.getIntValue("status"));
	}

	/** The tenant's password policy is saved with an RSA-encrypted default password that must fit the policy. */
	@Test
	public void passwordPolicyIsSavedWhenTheDefaultPasswordFits() throws Exception {
		// The policy JSON is left open at defaultPassword, so each call appends the encrypted
		// value, the "_encrypted" suffix and the closing characters.
		String policy = "{\"mininumlength\":8,\"errorloginthreshold\":5,\"isautolock\":\"Y\",\"unlocktime\":1,\"validatedays\":0,"
				+ "\"alertdays\":0,\"similaritydegree\":0,\"remembercount\":3,\"pwdcomplexityId\":\"2\",\"defaultPassword\":\"";
		// "ab12" has 4 characters, below the minimum length of 8, so the update must fail with the
		// rule message.
		JSONObject tooShort = json(post("/passwordPolicy/update", "text/plain", policy + encrypt("ab12") + "_encrypted\"}"));
		assertEquals("failed", tooShort.get("flag"));
		assertTrue(tooShort.getString("msg").startsWith("默认密码不符合设置规则"));
		// "Welcome12" has 9 characters, above the minimum of 8, and must be accepted.
		JSONObject ok = json(post("/passwordPolicy/update", "text/plain", policy + encrypt("Welcome12") + "_encrypted\"}"));
		assertEquals(ok.toJSONString(), "success", ok.get("flag"));
	}

	/** A licence-checked call is refused by the licence server's stand-in, which never grants a licence. */
	@Test
	public void licenceCheckedCallIsRefused() throws Exception {
		HttpURLConnection c = open("/appmenumgr/appmenuTreeList");
		// A refused licence must surface as HTTP 500 with an error body that names
		// LicenseException.
		assertEquals(500, c.getResponseCode());
		assertTrue(read(c.getErrorStream()).contains("LicenseException"));
	}

	// ---- helpers ----

	private static String createOrg(String name, String code, String parent) throws Exception {
		// headData is built by concatenation, so names and codes must hold no quotes; parent_id is
		// left out for a top-level organisation.
		JSONObject r = json(post("/organization/create", null, form("templateInfo", "t", "headData", "{\"name\":\"" + name
				+ "\",\"code\":\"" + code + "\"" + (parent == null ? "" : ",\"parent_id\":\"" + parent + "\"")
				+ ",\"effective_date\":\"2024-01-01\"}")));
		assertEquals(r.toJSONString(), "success", r.get("flag"));
		// The new id is found by code and tenant, because only the success flag of the create
		// answer is checked.
		return one("SELECT id FROM org_organization WHERE code = ? AND tenant_id = ?", code, TENANT);
	}

	/** As the pages' script does: the text reversed, RSA-encrypted with the platform's public key, in hex. */
	private static String encrypt(String text) {
		// The login and policy tests need this exact order, reversing first and then encrypting,
		// to be accepted by the server.
		return uap.web.utils.RSAUtils.encryptString(new StringBuilder(text).reverse().toString());
	}

	private static String form(String... kv) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Arguments alternate key then value. Values are URL-encoded and keys are sent as given;
		// an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		return sb.toString();
	}

	private static HttpURLConnection open(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Every request carries the tenant, system and user headers; a test changes one by setting
		// it again on the returned connection.
		c.setRequestProperty("tenantid", TENANT);
		c.setRequestProperty("sysid", "wbalone");
		c.setRequestProperty("userid", ADMIN);
		return c;
	}

	private static String get(String path) throws Exception {
		HttpURLConnection c = open(path);
		// The path is the assertion message, so a failing call names its endpoint.
		assertEquals(path, 200, c.getResponseCode());
		return read(c.getInputStream());
	}

	/** POST; a null content type sends a form. */
	private static String post(String path, String contentType, String body) throws Exception {
		HttpURLConnection c = open(path);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		// A charset is added to every given type so bodies are read as UTF-8; form posts are sent
		// without one.
		c.setRequestProperty("Content-Type", contentType == null ? "application/x-www-form-urlencoded" : contentType + ";charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		int code = c.getResponseCode();
		// The error body is read as well, so the assertion message shows the server's answer
		// before a non-200 status fails.
		String text = read(code < 400 ? c.getInputStream() : c.getErrorStream());
		assertEquals(path + " " + text, 200, code);
		return text;
	}

	private static JSONObject json(String text) {
		return JSON.parseObject(text);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// A null stream, which getErrorStream can return, reads as empty text.
		while (in != null && (n = in.read(buf)) > 0)
			b.write(buf, 0, n);
		return b.toString("UTF-8");
	}

	private static Connection db() throws Exception {
		// The connection settings come from the system properties db.url, db.user and db.password,
		// which the test run has to supply.
		return DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"), System.getProperty("db.password"));
	}

	private static void sql(String sql, Object... args) throws Exception {
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
			// Arguments bind in order to the ? placeholders, starting at index 1 as JDBC requires.
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.executeUpdate();
		}
	}

	private static String one(String sql, Object... args) throws Exception {
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			try (ResultSet rs = ps.executeQuery()) {
				List<String> l = new ArrayList<String>();
				while (rs.next())
					l.add(rs.getString(1));
				// It reads all rows but returns only the first column of the first row, or null
				// when nothing matches.
				return l.isEmpty() ? null : l.get(0);
			}
		}
	}

	/** The menu picker of a tenant that has no menus yet lists none. */
	@Test
	public void menuPickerOfATenantWithoutMenusIsEmpty() throws Exception {
		HttpURLConnection c = open("/appMenuRef/filterRefJSON");
		// Replaces the tenant header with a tenant that no test gives menus to.
		c.setRequestProperty("tenantid", "m" + TENANT);
		c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("{\"content\":\"\"}".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		// The answer must be exactly an empty JSON array, not null or an error object.
		assertEquals("[]", read(c.getInputStream()));
	}

	/** An organisation is rendered with the template each request names. */
	@Test
	public void organisationIsRenderedWithTheRequestedTemplate() throws Exception {
		String org = createOrg("Templated", "TP" + TENANT, null);
		// Each answer's template field must echo the templateInfo parameter of its request.
		assertEquals("card", json(get("/organization/getById/" + org + "?templateInfo=card")).getString("template"));
		assertEquals("list", json(get("/organization/getById/" + org + "?templateInfo=list")).getString("template"));
	}
}
