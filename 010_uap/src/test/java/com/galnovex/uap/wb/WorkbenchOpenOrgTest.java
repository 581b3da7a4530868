/*
 * Drives the workbench over HTTP through one WbServer started for the whole class, with SMS
 * gateway, CAS and BPM stubs on fixed loopback ports, and checks each outcome through the JSON
 * status field, response headers and cookies, direct SQL on the workbench tables and Redis reads.
 * Every test builds its logins, codes and keys from the shared run suffix, so repeated runs
 * against the same database and cache do not collide. Requests act as the user held in wb.user,
 * which is admin by default; tests that switch it restore admin in a finally block so later tests
 * still act as the administrator. The helpers user, dept and moveDept wrap the save and update
 * endpoints, and encryptForPage builds passwords the way the sign-in page does.
 */
package com.galnovex.uap.wb;

import static com.galnovex.uap.wb.WbServer.obj;
import static com.galnovex.uap.wb.WorkbenchUserTest.sql;
import static com.galnovex.uap.wb.WorkbenchUserTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

import local.apis.stubs.bpmserver.BpmServer;
import local.apis.stubs.casserver.CasServer;
import local.apis.stubs.smsgateway.SmsGateway;
import redis.clients.jedis.Jedis;

/**
 * The workbench's anonymous account help (/open: RSA key, captcha, SMS code, password change), CAS single sign-on
 * (/sso), organisations and departments with the lock advice and the BPM data sync, the company structure, the
 * personal app desktop, the cache flush and the web-push info, over HTTP against the started context with the SMS
 * gateway, CAS and BPM replacements on loopback.
 */
public class WorkbenchOpenOrgTest {

	static WbServer wb;
	static SmsGateway sms;
	static CasServer cas;
	static BpmServer bpm;
	/**
	 * Per-run suffix: nanoTime modulo 100000000 in base 36, so it is at most six characters (36^6
	 * exceeds 100000000), and it keeps logins, org codes and Redis keys from one run apart from
	 * those of earlier runs.
	 */
	static String run = Long.toString(System.nanoTime() % 100000000L, 36);
	/**
	 * T is the tenant id the server is started for; admin is used both as the user id and as the
	 * login name of the row inserted in start.
	 */
	static String T = "to" + run, admin = "adm" + run;

	@BeforeClass
	public static void start() throws Exception {
		// The ports are fixed because the server's redirects and settings name them; singleSignOn
		// asserts the CAS address on 18443.
		sms = new SmsGateway(18901, "apis", "smskey");
		cas = new CasServer(18443);
		bpm = new BpmServer(18904);
		// Set before the server is built; organisationsAndDepartments expects an organisation save
		// to show up among the BPM stub's calls.
		System.setProperty("bpmrest.datasynchroflag", "true");
		wb = new WbServer(T, admin);
		// The admin row is written directly with an active state and islock 'false', so requests
		// made as admin need no prior sign-up.
		sql("insert into app_user (id, login_name, name, tenant_id, type, states, islock) values (?, ?, 'Admin', ?, '0', '1', 'false')",
				admin, admin, T);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Cleared so later test classes in the same JVM do not start with the BPM sync flag still
		// on.
		System.clearProperty("bpmrest.datasynchroflag");
		wb.stop();
		sms.stop();
		cas.stop();
		bpm.stop();
	}

	/**
	 * Saves a user as admin, with an email derived from the login, fails with the whole response
	 * if status is not 1, and returns the new id from data.id.
	 */
	static String user(String login, String phone) throws Exception {
		JsonNode r = wb.post("/userRest/save", obj("loginName", login, "name", "N" + login, "phone", phone,
				"email", login + "@example.com"));
		assertEquals(r.toString(), 1, r.get("status").asInt());
		return r.get("data").get("id").asText();
	}

	/** Captcha, SMS code through the gateway, a password change with the RSA-encrypted new password; then the
	 * user's own change against the old password. */
	@Test
	public void anonymousPasswordChange() throws Exception {
		String phone = WorkbenchUserTest.phone();
		String id = user("op" + run, phone);
		String before = value("select password from app_user where id = ?", id);
		// The data node carries the RSA modulus and exponent that encryptForPage reads, and the
		// call sets the sessionid cookie under which the captcha is stored.
		JsonNode key = wb.get("/open/getEncryptParam");
		String sessionid = wb.cookie("sessionid");
		assertNotNull(sessionid);
		// The session cookie is passed explicitly so the captcha is generated for the same session
		// whose key is read from Redis below.
		wb.call("GET", "/open/imgVerificationCode/getCode", null, null, "sessionid=" + sessionid);
		assertEquals(200, wb.status);
		assertTrue(wb.headers.toString(), wb.bytes.length > 0);
		String captcha;
		// The captcha is read straight from Redis under the fixed prefix plus the session id; the
		// stored bytes are a Java-serialized String, so they go through ObjectInputStream rather
		// than being read as text.
		try (Jedis jedis = new Jedis(System.getProperty("redis.host"), Integer.getInteger("redis.port"))) {
			// the platform cache keeps values Java-serialized
			byte[] raw = jedis.get(("img_verfication_code_" + sessionid).getBytes(StandardCharsets.UTF_8));
			try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(raw))) {
				captcha = (String) in.readObject();
			}
		}
		assertNotNull(captcha);
		// Prefixing "zz" guarantees a wrong code, which must give status 0; the value is
		// URL-encoded in case the captcha holds characters that are not URL-safe.
		JsonNode wrong = wb.call("GET", "/open/imgVerificationCode/checkCode?identification=op" + run
				+ "&verificationCode=" + URLEncoder.encode("zz" + captcha, "UTF-8"), null, null, "sessionid=" + sessionid);
		assertEquals(0, wrong.get("status").asInt());
		JsonNode checked = wb.call("GET", "/open/imgVerificationCode/checkCode?identification=op" + run
				+ "&verificationCode=" + URLEncoder.encode(captcha, "UTF-8"), null, null, "sessionid=" + sessionid);
		// A correct check resolves the login name given as identification to the user id, which
		// links the captcha step to this user.
		assertEquals(checked.toString(), id, checked.get("data").get("userId").asText());

		// Sending the SMS makes the workbench call the gateway stub; the code is then taken from
		// what the stub received, not from the response.
		JsonNode sent = wb.get("/open/verify/sendSMS/" + id);
		assertEquals(sent.toString(), 1, sent.get("status").asInt());
		String code = null;
		// Every received message is scanned and the last one to this phone wins, taking its first
		// run of six digits as the code.
		for (SmsGateway.Sms m : sms.received())
			if (phone.equals(m.mobile)) {
				Matcher d = Pattern.compile("\\d{6}").matcher(m.content);
				assertTrue(m.content, d.find());
				code = d.group();
			}
		assertNotNull("no SMS to " + phone, code);
		// "000000x" is never a valid code, so the check must fail before the real one is tried.
		assertEquals(0, wb.get("/open/verify/checkSMS/" + id + "/000000x").get("status").asInt());
		assertEquals(1, wb.get("/open/verify/checkSMS/" + id + "/" + code + "?msgtype=phone").get("status").asInt());

		// The new password is encrypted with the key fetched at the start, the same one the server
		// is expected to decrypt with.
		String secret = encryptForPage(key.get("data"), "NewPass#" + run.toUpperCase() + "a1");
		JsonNode changed = wb.post("/open/modifyPassword", obj("identification", "op" + run, "newPassword", secret,
				"verificationCode", code, "msgtype", "phone"));
		assertEquals(changed.toString(), 1, changed.get("status").asInt());
		// Only the stored hash is compared: a change proves the password was replaced without
		// knowing the hashing scheme.
		String after = value("select password from app_user where id = ?", id);
		assertNotEquals(before, after);

		// the user changes it again himself, proving the old one
		JsonNode wrongOld = wb.post("/userMGT/modifyPassword", obj("identification", id, "newPassword",
				encryptForPage(key.get("data"), "Other#" + run.toUpperCase() + "b2"), "verificationCode",
				encryptForPage(key.get("data"), "not-it"), "msgtype", "oldpwd"));
		assertEquals(0, wrongOld.get("status").asInt());
		JsonNode self = wb.post("/userMGT/modifyPassword", obj("identification", id, "newPassword",
				encryptForPage(key.get("data"), "Other#" + run.toUpperCase() + "b2"), "verificationCode",
				encryptForPage(key.get("data"), "NewPass#" + run.toUpperCase() + "a1"), "msgtype", "oldpwd"));
		assertEquals(self.toString(), 1, self.get("status").asInt());
		// The second change succeeds only if the password set through /open is the one checked as
		// current.
		assertNotEquals(after, value("select password from app_user where id = ?", id));
	}

	/** What the sign-in page does: RSA with the given public key over the reversed text, as hex. */
	static String encryptForPage(JsonNode param, String text) throws Exception {
		// Fields are matched by case-insensitive substring so the exact key names do not matter;
		// if either is missing, the BigInteger constructor below gets null and the test fails with
		// an exception.
		String modulus = null, exponent = null;
		for (java.util.Iterator<String> it = param.fieldNames(); it.hasNext();) {
			String f = it.next();
			if (f.toLowerCase().contains("modulus"))
				modulus = param.get(f).asText();
			else if (f.toLowerCase().contains("exponent"))
				exponent = param.get(f).asText();
		}
		// Modulus and exponent arrive as hex strings, hence radix 16.
		PublicKey pk = KeyFactory.getInstance("RSA")
				.generatePublic(new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16)));
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, pk);
		// The text is reversed before encryption, as the page does, so "ab1" is encrypted as
		// "1ba".
		byte[] b = c.doFinal(new StringBuilder(text).reverse().toString().getBytes(StandardCharsets.UTF_8));
		// Padding to twice the byte length keeps leading zero bytes that BigInteger drops; a
		// 128-byte block gives the format "%0256x" and always 256 hex characters.
		return String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b));
	}

	/** After five wrong entries the SMS code is void, the right one is refused too. */
	@Test
	public void smsCodeVoidAfterFiveWrongEntries() throws Exception {
		String phone = WorkbenchUserTest.phone();
		String id = user("sv" + run, phone);
		assertEquals(1, wb.get("/open/verify/sendSMS/" + id).get("status").asInt());
		String code = null;
		for (SmsGateway.Sms m : sms.received())
			if (phone.equals(m.mobile)) {
				Matcher d = Pattern.compile("\\d{6}").matcher(m.content);
				// The last matching message wins; a message without six digits leaves the code
				// null and the assertion below fails.
				code = d.find() ? d.group() : null;
			}
		assertNotNull(code);
		// Five wrong entries in a row use up the code's allowed attempts.
		for (int i = 0; i < 5; i++)
			assertEquals(0, wb.get("/open/verify/checkSMS/" + id + "/000000x").get("status").asInt());
		// The genuine code is now refused as well, which shows the code was voided rather than
		// just the wrong entries rejected.
		assertEquals(0, wb.get("/open/verify/checkSMS/" + id + "/" + code).get("status").asInt());
	}

	/** A workbench-made user signs in at CAS with his own (default) password, the login extension
	 * issues the portal cookies. */
	@Test
	public void singleSignOn() throws Exception {
		String name = "so" + run, u = user(name, WorkbenchUserTest.phone());
		// New users get the tenant's default password from the policy bean, so that is what the
		// user signs in with at CAS.
		String pw = ((com.galnovex.iuap.sdk.PasswordPolicyUtils) wb.bean("passwordPolicyUtils")).getUserDefaultPassword(T);
		// Without a session the workbench answers 302 to the CAS login page with its own service
		// address.
		wb.get("/sso/login");
		assertEquals(302, wb.status);
		String login = wb.headers.get("Location").get(0);
		assertTrue(login, login.startsWith("http://127.0.0.1:18443/cas/login?service="));
		// Eight is the length of "service=", so the rest of the Location is the encoded service
		// URL, decoded here for the sign-in form.
		String service = java.net.URLDecoder.decode(login.substring(login.indexOf("service=") + 8), "UTF-8");
		// A wrong password gets 401 from the CAS stub and no redirect.
		wb.call("POST", "http://127.0.0.1:18443/cas/login", CasServer.signInForm(service, name, "bad"),
				"application/x-www-form-urlencoded");
		assertEquals(401, wb.status);
		wb.call("POST", "http://127.0.0.1:18443/cas/login", CasServer.signInForm(service, name, pw),
				"application/x-www-form-urlencoded");
		// A good sign-in redirects back to the service with a service ticket in the query.
		String back = wb.headers.get("Location").get(0);
		assertTrue(back, back.contains("ticket=ST-"));
		// Following the redirect lets the workbench validate the ticket at CAS and answer 302 with
		// the portal cookies.
		wb.call("GET", back, null, null);
		assertEquals(302, wb.status);
		assertEquals(u, wb.cookie("_A_P_userId"));
		assertNotNull(wb.cookie("token"));
		// a used ticket is not accepted again
		wb.call("GET", back, null, null);
		// The user cookie is expected to be absent after the replay, so a ticket is accepted only
		// once.
		assertEquals(null, wb.cookie("_A_P_userId"));
	}

	/** Organisations and departments form trees, syncs reach BPM, stale changes are refused. */
	@Test
	public void organisationsAndDepartments() throws Exception {
		// Organisation data is sent form-encoded, with the entity as JSON in headData; the id is
		// then looked up by code and tenant.
		JsonNode made = wb.form("/organization/create", "templateInfo=t&headData=" + URLEncoder.encode(
				"{\"name\":\"Org" + run + "\",\"code\":\"o" + run + "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\"}",
				"UTF-8"));
		assertEquals(made.toString(), 1, made.get("status").asInt());
		String org = value("select id from org_organization where code = ? and tenant_id = ?", "o" + run, T);
		wb.form("/organization/create", "templateInfo=t&headData=" + URLEncoder.encode("{\"name\":\"Sub" + run
				+ "\",\"code\":\"s" + run + "\",\"parent_id\":\"" + org + "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\"}",
				"UTF-8"));
		// The sub organisation must appear in the tree with the new organisation as its parentId.
		String tree = wb.get("/organization/treeList/simple").get("data").toString();
		assertTrue(tree, tree.contains("\"parentId\":\"" + org + "\""));
		JsonNode dept = wb.form("/dept/create", "templateInfo=t&organizationId=" + org + "&headData=" + URLEncoder.encode(
				"{\"name\":\"Dept" + run + "\",\"code\":\"d" + run + "\",\"organization_id\":\"" + org
						+ "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\"}", "UTF-8"));
		assertEquals(dept.toString(), 1, dept.get("status").asInt());
		assertTrue(wb.get("/dept/deptTreeListUnderOrganization/" + org).get("data").toString().contains("d" + run));
		// the organisation save went to the BPM server
		boolean synced = false;
		// Any recorded call to the BPM org save path whose body carries the code counts; |= keeps
		// a match once found.
		for (BpmServer.Call c : bpm.calls())
			synced |= c.path.equals("/bpm/org/save") && c.data.contains("o" + run);
		assertTrue(synced);

		String innerCode = value("select inner_code from org_organization where id = ?", org);
		// ts is read as epoch milliseconds, the form the update payload carries for the stale-data
		// check.
		long ts = Long.parseLong(value("select (extract(epoch from ts) * 1000)::bigint from org_organization where id = ?", org));
		// A ts one second (1000 ms) older than the stored one makes the update stale, so it must
		// be refused with status 0.
		String stale = "{\"id\":\"" + org + "\",\"name\":\"Stale\",\"code\":\"o" + run + "\",\"inner_code\":\"" + innerCode
				+ "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\",\"ts\":" + (ts - 1000) + "}";
		JsonNode refused = wb.form("/organization/update", "templateInfo=t&cls=com.galnovex.uap.wb.entity.org.Organization&headData="
				+ URLEncoder.encode(stale, "UTF-8"));
		assertEquals(0, refused.get("status").asInt());
		// Restoring the stored ts and renaming makes the same payload current, and the new name
		// must reach the table.
		String fresh = stale.replace("Stale", "Fresh").replace("\"ts\":" + (ts - 1000), "\"ts\":" + ts);
		JsonNode updated = wb.form("/organization/update", "templateInfo=t&cls=com.galnovex.uap.wb.entity.org.Organization&headData="
				+ URLEncoder.encode(fresh, "UTF-8"));
		assertEquals(updated.toString(), 1, updated.get("status").asInt());
		assertEquals("Fresh", value("select name from org_organization where id = ?", org));
	}

	/** Companies of the structure page. */
	@Test
	public void companyStructure() throws Exception {
		// A company made without parentId is a root; its id is the parent of the branch below.
		JsonNode root = wb.form("/structure/createDept", "name=Co" + run);
		String rootId = root.get("data").get("id").asText();
		JsonNode child = wb.form("/structure/createDept", "name=Br" + run + "&parentId=" + rootId);
		// The branch made under the root must report level 2.
		assertEquals(2, child.get("data").get("level").asInt());
		String u = user("st" + run, WorkbenchUserTest.phone());
		// The user is tied to the root company and first given only the plain 'user' role code.
		sql("update app_user set companyid = ? where id = ?", rootId, u);
		sql("insert into ieop_role_user (id, role_id, role_code, user_id, tenant_id) values (?, ?, 'user', ?, ?)", "su" + run,
				"su" + run, u, T);
		wb.user = u;
		try {
			// only an administrator sees the structure
			assertEquals(0, wb.get("/structure/getStructureInfo").get("status").asInt());
			// Raising the role code to admin directly in the table is enough for the next request
			// to see both companies.
			sql("update ieop_role_user set role_code = 'admin' where id = ?", "su" + run);
			String info = wb.get("/structure/getStructureInfo").toString();
			assertTrue(info, info.contains("Co" + run) && info.contains("Br" + run));
		} finally {
			wb.user = admin;
		}
	}

	/** A user's own app groups on the personal desktop, filled with the apps his roles hold. */
	@Test
	public void personalDesktop() throws Exception {
		String u = user("pd" + run, WorkbenchUserTest.phone());
		// The role, its user link and a permission of type '1' on the app are written by SQL, so
		// the app reaches the user only through his role.
		sql("insert into ieop_role (id, role_code, role_name, isactive, tenant_id, dtype) values (?, ?, 'R', 'Y', ?, 'WBRole')",
				"rd" + run, "rd" + run, T);
		sql("insert into ieop_role_user (id, role_id, role_code, user_id, tenant_id) values (?, ?, ?, ?, ?)", "ru" + run,
				"rd" + run, "rd" + run, u, T);
		wb.post("/appMGT/create", obj("appCode", "pa" + run, "appName", "Pa" + run, "url", "/pa", "urltype", "url",
				"groupId", "pg" + run, "areaId", "a" + run, "label", new String[] { "common" }));
		String app = value("select id from wb_app_apps where app_code = ?", "pa" + run);
		sql("insert into ieop_role_permission (id, role_id, permission_id, permission_type, tenant_id) values (?, ?, ?, '1', ?)",
				"rp" + run, "rd" + run, app, T);
		// the signed-in user comes with the invocation context (no workbench cookie needed)
		wb.user = u;
		try {
			// addGroup answers with groupId at the top level of the response, not under data.
			String groupId = wb.get("/apEditGroups/addGroup").get("groupId").asText();
			assertEquals(1, wb.get("/apEditGroups/addApp?groupId=" + groupId + "&appName=Pa" + run).get("status").asInt());
			// Adding the same app to the same group a second time is refused with status 0.
			assertEquals(0, wb.get("/apEditGroups/addApp?groupId=" + groupId + "&appName=Pa" + run).get("status").asInt());
			// Resetting the group refills it from the apps his roles hold, so the role's app comes
			// first.
			JsonNode reset = wb.get("/apEditGroups/resetGroup?groupId=" + groupId);
			assertEquals("pa" + run, reset.get("data").get("apps").get(0).get("appCode").asText());
			String desk = wb.get("/apLayoutAdapter/getAllApps").get("data").toString();
			assertTrue(desk, desk.contains(groupId) && desk.contains("pa" + run));
			assertTrue(wb.get("/apLayoutAdapter/dynamess?appId=" + app).get("data").asText().contains("pa" + run));
			wb.get("/apEditGroups/deleteGroup?groupId=" + groupId);
		} finally {
			wb.user = admin;
		}
		// Checked after the user is switched back: deleting the group must leave no user-app rows
		// for him, and value returns the count as text.
		assertEquals("0", value("select count(*) from wb_user_app where user_id = ?", u));
	}

	/** The cache flush drops the workbench keys; the web-push address comes from the settings. */
	@Test
	public void cacheFlushAndWebPush() throws Exception {
		try (Jedis jedis = new Jedis(System.getProperty("redis.host"), Integer.getInteger("redis.port"))) {
			// A key with the workbench layout prefix is planted so the flush can be seen to remove
			// it.
			jedis.set("userindexmenulayout" + run, "x");
			wb.get("/wbcache/deleteAllCache");
			assertEquals(200, wb.status);
			assertEquals(null, jedis.get("userindexmenulayout" + run));
		}
		JsonNode push = wb.get("/webpush/getInfo");
		// The web-push address and port come from the settings, not from any stub started here.
		assertEquals("127.0.0.1", push.get("webpush").get("webpuship").asText());
		assertEquals("18903", push.get("webpush").get("webpushport").asText());
	}

	/** An organisation change while another operation holds its root lock is refused with the busy reason. */
	@Test
	public void busyOrganisationTellsWhy() throws Exception {
		wb.form("/organization/create", "templateInfo=t&headData=" + URLEncoder.encode("{\"name\":\"Lk" + run
				+ "\",\"code\":\"l" + run + "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\"}", "UTF-8"));
		String org = value("select id from org_organization where code = ? and tenant_id = ?", "l" + run, T);
		String innerCode = value("select inner_code from org_organization where id = ?", org);
		String ts = value("select (extract(epoch from ts) * 1000)::bigint from org_organization where id = ?", org);
		// The lock key is the entity class name plus the first three characters of inner_code, its
		// root segment; an inner_code "ABC001" gives ".../ABC".
		String root = com.galnovex.uap.wb.entity.org.Organization.class.getName() + "/" + innerCode.substring(0, 3);
		// The test takes the lock itself, so the workbench update below finds it held.
		assertTrue(com.galnovex.iuap.lock.DistributedLock.lock(root));
		try {
			JsonNode busy = wb.form("/organization/update", "templateInfo=t&cls=com.galnovex.uap.wb.entity.org.Organization&headData="
					+ URLEncoder.encode("{\"id\":\"" + org + "\",\"name\":\"Busy\",\"code\":\"l" + run + "\",\"inner_code\":\""
							+ innerCode + "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\",\"ts\":" + ts + "}", "UTF-8"));
			// The refusal must carry this exact busy message in msg.
			assertEquals(busy.toString(), "当前数据正在被他人操作，请刷新页面重试！", busy.get("msg").asText());
		} finally {
			// Unlocking in finally keeps a failed assertion from leaving this root locked for
			// other tests.
			com.galnovex.iuap.lock.DistributedLock.unlock(root);
		}
	}

	/** Single sign-out of a browser that holds no cookies any more still ends at the sign-out of the CAS server. */
	@Test
	public void singleSignOutWithoutCookies() throws Exception {
		// The sign-out request must redirect to the CAS sign-out with the SAML request flag.
		wb.get("/sso/logout");
		assertEquals(302, wb.status);
		assertTrue(wb.headers.get("Location").get(0).contains("sso/logout?SAMLRequest=true"));
	}

	/** A department move refused after the root lock was taken (under its own child) releases the lock. */
	@Test
	public void refusedDepartmentMoveReleasesLock() throws Exception {
		wb.form("/organization/create", "templateInfo=t&headData=" + URLEncoder.encode("{\"name\":\"LkOrg" + run
				+ "\",\"code\":\"lo" + run + "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\"}", "UTF-8"));
		String org = value("select id from org_organization where code = ? and tenant_id = ?", "lo" + run, T);
		// Builds the chain root, a under root, b under a; the empty parent makes the first a
		// top-level department.
		String root = dept(org, "lr", ""), a = dept(org, "la", root), b = dept(org, "lb", a);
		// Moving a under b, its own child, must be refused.
		assertEquals(0, moveDept(a, b, "LkA").get("status").asInt());
		// Renaming a while keeping root as parent only succeeds if the refused move gave the lock
		// back.
		JsonNode renamed = moveDept(a, root, "Renamed");
		assertEquals(renamed.toString(), 1, renamed.get("status").asInt());
	}

	/** An organisation move under a parent that does not exist is refused and leaves its tree editable. */
	@Test
	public void refusedOrganisationMoveReleasesLock() throws Exception {
		wb.form("/organization/create", "templateInfo=t&headData=" + URLEncoder.encode("{\"name\":\"Mv" + run
				+ "\",\"code\":\"mv" + run + "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\"}", "UTF-8"));
		String org = value("select id from org_organization where code = ? and tenant_id = ?", "mv" + run, T);
		// parent_id names an organisation that does not exist, so the update must fail.
		String data = "{\"id\":\"" + org + "\",\"name\":\"Mv" + run + "\",\"code\":\"mv" + run + "\",\"inner_code\":\""
				+ value("select inner_code from org_organization where id = ?", org) + "\",\"parent_id\":\"none" + run
				+ "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\",\"ts\":" + value(
				"select (extract(epoch from ts) * 1000)::bigint from org_organization where id = ?", org) + "}";
		String form = "templateInfo=t&cls=com.galnovex.uap.wb.entity.org.Organization&headData=";
		assertEquals(0, wb.form("/organization/update", form + URLEncoder.encode(data, "UTF-8")).get("status").asInt());
		// Dropping the bogus parent leaves parent_id empty, and the rename changes only the name,
		// since the code starts with a lowercase "mv".
		JsonNode renamed = wb.form("/organization/update", form + URLEncoder.encode(data.replace("none" + run, "")
				.replace("Mv" + run, "Mw" + run), "UTF-8"));
		assertEquals(renamed.toString(), 1, renamed.get("status").asInt());
	}

	/** The organisation reference searches name and code for a part of the keyword. */
	@Test
	public void organisationReferenceMatchesPartOfName() throws Exception {
		wb.form("/organization/create", "templateInfo=t&headData=" + URLEncoder.encode("{\"name\":\"Partial" + run
				+ "\",\"code\":\"pm" + run + "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\"}", "UTF-8"));
		// The keyword leaves out the first letter of the name, so only a part-of-name match can
		// find the organisation, shown by its code in the result.
		String found = wb.post("/organizationRef/commonRefData", "{\"content\":\"artial" + run + "\"}").toString();
		assertTrue(found, found.contains("pm" + run));
	}

	/**
	 * Creates a department in the organisation and returns its id looked up by code and tenant; an
	 * empty parent makes it top-level.
	 */
	static String dept(String org, String code, String parent) throws Exception {
		wb.form("/dept/create", "templateInfo=t&organizationId=" + org + "&headData=" + URLEncoder.encode("{\"name\":\"N" + code
				+ run + "\",\"code\":\"" + code + run + "\",\"organization_id\":\"" + org + "\",\"parent_id\":\"" + parent
				+ "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\"}", "UTF-8"));
		return value("select id from org_department where code = ? and tenant_id = ?", code + run, T);
	}

	/**
	 * Rebuilds the full update payload from the current row, including its current ts so the
	 * stale-data check passes, and changes only the name and the parent.
	 */
	static JsonNode moveDept(String id, String parent, String name) throws Exception {
		String data = "{\"id\":\"" + id + "\",\"name\":\"" + name + run + "\",\"code\":\"" + value(
				"select code from org_department where id = ?", id) + "\",\"inner_code\":\"" + value(
				"select inner_code from org_department where id = ?", id) + "\",\"organization_id\":\"" + value(
				"select organization_id from org_department where id = ?", id) + "\",\"parent_id\":\"" + parent
				+ "\",\"effective_date\":\"2026-01-01\",\"principal\":\"p\",\"ts\":" + value(
				"select (extract(epoch from ts) * 1000)::bigint from org_department where id = ?", id) + "}";
		return wb.form("/dept/update", "templateInfo=t&cls=com.galnovex.uap.wb.entity.org.Dept&headData="
				+ URLEncoder.encode(data, "UTF-8"));
	}
}
