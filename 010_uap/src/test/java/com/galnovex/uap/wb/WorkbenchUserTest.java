package com.galnovex.uap.wb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.iuap.service.itf.IUserExstatusService;
import com.galnovex.iuap.service.itf.IUserPasswordCheckerService;

/**
 * Users of the workbench (/031_controller) over HTTP: users are created, changed and read through the user REST API,
 * and the validation rejects bad input.
 */
public class WorkbenchUserTest {

	static WbServer wb;
	static String run = Long.toString(System.nanoTime() % 100000000L, 36);
	static String T = "tu" + run, admin = "adm" + run;

	@BeforeClass
	public static void start() throws Exception {
		wb = new WbServer(T, admin);
		// the tenant's administrator comes from the tenant centre: a row of its own
		sql("insert into app_user (id, login_name, name, tenant_id, type, states, islock) values (?, ?, 'Admin', ?, '0', '1', 'false')",
				admin, admin, T);
	}

	@AfterClass
	public static void stop() throws Exception {
		wb.stop();
	}

	static void sql(String sql, Object... args) throws Exception {
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password")); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.execute();
		}
	}

	static String value(String sql, Object... args) throws Exception {
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password")); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** A mobile number no earlier run has used (phones are unique among users). */
	static String phone() {
		return String.format("13%09d", (System.nanoTime() / 1000) % 1000000000L);
	}

	static String createUser(String login, String phone) throws Exception {
		JsonNode r = wb.post("/userRest/save", WbServer.obj("loginName", login, "name", "N" + login, "phone", phone,
				"email", login + "@example.com"));
		assertEquals(r.toString(), 1, r.get("status").asInt());
		return r.get("data").get("id").asText();
	}

	/** The user REST API saves users, refuses a login code already taken, and updates them after the
	 * validation framework. */
	@Test
	public void userRestSavesAndValidatesUsers() throws Exception {
		String ph = phone();
		String id = createUser("s1" + run, ph);
		JsonNode dup = wb.post("/userRest/save", WbServer.obj("loginName", "s1" + run, "name", "Dup",
				"phone", phone(), "email", "dup@example.com"));
		assertEquals(0, dup.get("status").asInt());
		// the validation framework turns a bad phone down, nothing is stored
		JsonNode bad = wb.post("/userRest/update", WbServer.obj("id", id, "loginName", "s1" + run, "name", "Bad",
				"phone", "12345", "email", "s1" + run + "@example.com", "tenantId", T));
		assertEquals(0, bad.get("status").asInt());
		assertEquals(ph, value("select phone from app_user where id = ?", id));
		JsonNode upd = wb.post("/userRest/update", WbServer.obj("id", id, "loginName", "s1" + run, "name",
				"Renamed", "phone", ph, "email", "s1" + run + "@example.com", "tenantId", T));
		assertEquals(upd.toString(), 1, upd.get("status").asInt());
		assertEquals("Renamed", value("select name from app_user where id = ?", id));
	}

	/** An update keeps a plus sign as sent, e.g. in a tagged email address. */
	@Test
	public void userRestUpdateKeepsPlusSigns() throws Exception {
		String ph = phone(), id = createUser("pl" + run, ph), mail = "pl" + run + "+tag@example.com";
		JsonNode upd = wb.post("/userRest/update", WbServer.obj("id", id, "loginName", "pl" + run, "name", "Plus",
				"phone", ph, "email", mail, "tenantId", T));
		assertEquals(upd.toString(), 1, upd.get("status").asInt());
		assertEquals(mail, value("select email from app_user where id = ?", id));
	}

	/** A batch delete reaches only the users of the caller's tenant. */
	@Test
	public void userRestBatchDeleteStaysInItsTenant() throws Exception {
		String id = createUser("bd" + run, phone());
		wb.tenant = "o" + T;
		try {
			wb.form("/userRest/batchDelete", "Ids=" + URLEncoder.encode("[\"" + id + "\"]", "UTF-8"));
		} finally {
			wb.tenant = T;
		}
		assertEquals(id, value("select id from app_user where id = ?", id));
	}

	/** The user REST API deletes a user by POST only: a followed link deletes nothing. */
	@Test
	public void userRestDeletesUsersByPostOnly() throws Exception {
		String id = createUser("d1" + run, phone());
		wb.get("/userRest/delete/" + id);
		assertEquals(405, wb.status);
		assertEquals(id, value("select id from app_user where id = ?", id));
		assertEquals(1, wb.post("/userRest/delete/" + id, "").get("status").asInt());
		assertEquals(null, value("select id from app_user where id = ?", id));
	}

	/** The user REST API reads the users of the tenant. */
	@Test
	public void userRestFindsUsers() throws Exception {
		String id = createUser("r1" + run, phone());
		JsonNode byId = wb.get("/userRest/getById?tenantId=" + T + "&userId=" + id);
		assertEquals(byId.toString(), "r1" + run, byId.get("data").get("loginName").asText());
		JsonNode byCode = wb.get("/userRest/getByCode?tenantId=" + T + "&userCode=r1" + run);
		assertEquals(byCode.toString(), id, byCode.get("data").get("id").asText());
		JsonNode none = wb.get("/userRest/getById?tenantId=" + T + "&userId=nobody" + run);
		assertTrue(none.toString(), none.get("data") == null || none.get("data").isNull());
	}

	/** The user picker pages through the tenant's users (user query SDK). */
	@Test
	public void userPickerListsTheTenantsUsers() throws Exception {
		String id = createUser("p1" + run, phone());
		JsonNode page = wb.post("/wbUserRef/commonRefData", "{\"refClientPageInfo\":{\"currPageIndex\":1,\"pageSize\":50},\"content\":\"\"}");
		assertTrue(page.toString(), page.get("dataList").toString().contains("\"refpk\":\"" + id + "\""));
		for (JsonNode row : page.get("dataList"))
			assertNotNull(value("select id from app_user where id = ? and tenant_id = ?", row.get("refpk").asText(), T));
	}

	/** The session refresh the login service's constructor schedules (every 10 minutes) reaches the context's session manager. */
	@Test
	public void sessionRefreshJobRefreshesOnlineSessions() throws Exception {
		// the context's service behind its (class) proxy: the instance whose constructor scheduled the task
		Object login = ((org.springframework.aop.framework.Advised) wb.bean("loginService")).getTargetSource().getTarget();
		com.galnovex.iuap.auth.session.DefaultSessionManager sessions = (com.galnovex.iuap.auth.session.DefaultSessionManager) wb
				.bean("sessionManager");
		long before = System.currentTimeMillis();
		// the task the constructor hands to its scheduler, run as the scheduler runs it
		java.lang.reflect.Constructor<?> task = Class.forName(
				com.galnovex.uap.wb.overwrite.service.ApLoginServiceImpl.class.getName() + "$1").getDeclaredConstructors()[0];
		task.setAccessible(true);
		((Runnable) task.newInstance(login)).run();
		assertTrue(sessions.getLastRefresh() >= before);
	}

	/** As the pages' script does: the text reversed, RSA-encrypted with the platform's public key, in hex. */
	static String encrypt(String text) {
		return uap.web.utils.RSAUtils.encryptString(new StringBuilder(text).reverse().toString());
	}

	static String signIn(String url, String login, String password) throws Exception {
		return wb.form(url, "username=" + login + "&password=" + URLEncoder.encode(encrypt(password), "UTF-8")).toString();
	}

	/**
	 * Portal login extension (POST /010_uap/portal/login): a new user signs in with the default password and is sent
	 * to change it, a locked one is refused, an unlocked one signs in again; the new password is checked against the
	 * policy (the platform checker's wording mapped to codes), then signs in.
	 */
	@Test
	public void newUserSignsInIsLockedAndUnlocked() throws Exception {
		String t = "pw" + run, id = "n" + run, login = "n1" + run;
		sql("insert into app_user (id, login_name, name, tenant_id, type, states, islock, password, salt) values (?, ?, 'New', ?, '1', '1', 'false', 'x', 's1')",
				id, login, t);
		// creating, locking and unlocking users are licence-checked pages: the statuses they set, in the user's tenant
		InvocationInfoProxy.setTenantid(t);
		InvocationInfoProxy.setSysid(wb.sys);
		IUserExstatusService statuses = (IUserExstatusService) wb.bean("passwordServices");
		statuses.addInitUserExstaus(id);
		String dflt = ((PasswordPolicyUtils) wb.bean("passwordPolicyUtils")).getUserDefaultPassword(t);
		org.eclipse.jetty.server.Server uap = launcher.Launcher.start("localhost", 0, new File("."));
		wb.tenant = t;
		try {
			String url = "http://localhost:" + launcher.Launcher.port(uap) + "/010_uap/portal/login";
			for (String status : new String[] { "50006", "50004", "50006" }) {
				if (status.equals("50004"))
					statuses.adminLock(id);
				String r = signIn(url, login, dflt);
				assertTrue(r, r.contains(status));
				statuses.delUserExByStatus(id, 1);
				statuses.delUserExByStatus(id, 2);
			}
			assertTrue(((IUserPasswordCheckerService) wb.bean("apUserPasswordCheckerService"))
					.checkNewpassword(t, id, login, "ab1", "x", null, 0).contains("\"50009\""));
			for (String[] c : new String[][] { { "ab1", "口令长度至少为6" }, { dflt, "请不要使用默认密码" }, { "Secret-12", "操作成功！" } })
				assertEquals(c[1], wb.post("/open/modifyPassword", WbServer.obj("identification", id, "newPassword", encrypt(c[0]),
						"msgtype", "oldpwd", "verificationCode", encrypt(dflt))).get("msg").asText());
			String r = signIn(url, login, "Secret-12");
			assertTrue(r, r.contains("\"status\":1"));
		} finally {
			wb.tenant = T;
			uap.stop();
		}
	}

	/** Password policy (031): a refused default password changes nothing, and a tenant's default is its own. */
	@Test
	public void refusedDefaultPasswordChangesNothing() throws Exception {
		PasswordPolicyUtils utils = (PasswordPolicyUtils) wb.bean("passwordPolicyUtils");
		String before = utils.getUserDefaultPassword(T), policy = "{\"mininumlength\":8,\"errorloginthreshold\":5,\"isautolock\":\"Y\","
				+ "\"unlocktime\":1,\"validatedays\":0,\"alertdays\":0,\"similaritydegree\":0,\"remembercount\":3,\"pwdcomplexityId\":\"2\",\"defaultPassword\":\"";
		assertEquals(0, wb.post("/passwordPolicy/update", policy + encrypt("short") + "\"}").get("status").asInt());
		assertEquals(before, utils.getUserDefaultPassword(T));
		assertEquals(1, wb.post("/passwordPolicy/update", policy + encrypt("Welcome12") + "\"}").get("status").asInt());
		assertEquals("Welcome12", utils.getUserDefaultPassword(T));
		assertEquals(before, utils.getUserDefaultPassword("other" + run));
	}

	/** With permission verification on, a login name is looked up as a login name in the tenant user centre, on the
	 * account help (/open/getPolicy) and at sign-in. */
	@Test
	public void userCentreFindsUsersByLoginName() throws Exception {
		String login = "uc" + run;
		java.util.List<String> calls = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
		com.sun.net.httpserver.HttpServer centre = WorkbenchAppRoleTest.centre(calls, path -> path.endsWith("/getUserByLoginName")
				? "{\"status\":1,\"user\":{\"userId\":\"uc1\",\"userCode\":\"" + login + "\",\"tenantId\":\"" + T + "\",\"userState\":\"1\"}}"
				: path.endsWith("/getUserById") ? "{\"status\":0}" : "{\"status\":\"1\",\"data\":[]}");
		try {
			JsonNode policy = wb.get("/open/getPolicy/" + login);
			assertEquals(policy.toString(), 1, policy.get("status").asInt());
			assertEquals("uc1", ((iuap.portal.runtime.service.IUserManagerService) wb.bean("userManagerService")).getUser(login).getUserId());
		} finally {
			WorkbenchAppRoleTest.leave(centre);
		}
	}
}
