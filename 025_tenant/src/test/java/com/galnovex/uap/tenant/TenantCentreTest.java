/*
 * Drives the running web application end to end over HTTP and checks the results both in the JSON
 * replies and directly in the database over JDBC. Class setup starts local mail, SMS and CAS
 * servers, launches the web app in an in-process Jetty server, stores a REST appId/appKey pair in
 * the database and loads the RSA public key the pages use. All requests go through call(). They
 * come in three styles: signed REST calls (appId and ts in the query, an HMAC sign header), plain
 * form posts, and page calls carrying the session cookie that casLogin returns. Mail, SMS,
 * platform events and audit records are polled until they appear. The static fields set in start
 * (base, appId, appKey, publicKey) are read by the helpers, so no test can run without that setup.
 */
package com.galnovex.uap.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.mail.internet.MimeMessage;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.event.EventDispatcher;
import com.galnovex.iuap.event.common.BusinessEvent;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.cylerel.log.security.entities.SecurityLog;
import com.cylerel.log.security.utils.SecurityLogUtil;
import com.galnovex.uap.tenant.service.itf.IPasswordlevelService;
import com.galnovex.uap.tenant.utils.PasswordUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import redis.clients.jedis.Jedis;
import uap.web.cache.utils.SerializUtil;

import local.apis.stubs.casserver.CasServer;
import local.apis.stubs.mailserver.MailServer;
import local.apis.stubs.smsgateway.SmsGateway;

/**
 * The tenant centre as the server program runs it: a tenant created (signed REST call) with an app bought, its admin
 * activated through the mailed link, a user added and granted the app, logging in through /rest/user/validate,
 * changing the password, recovering it by SMS and by mail; a wrong signature refused by the REST sign filter.
 */
public class TenantCentreTest {

	/**
	 * A single Jackson mapper reads replies into untyped Maps, so small JSON numbers arrive as
	 * Integer; this is why asserts compare against int literals such as 1.
	 */
	static final ObjectMapper JSON = new ObjectMapper();
	static Server server;
	static String base;
	static GreenMail mail;
	static SmsGateway sms;
	static CasServer cas;
	/**
	 * Headers of the most recent call(), replaced on every request; whoever needs them must read
	 * them before the next call.
	 */
	static Map<String, List<String>> lastHeaders;
	static String appId;
	/**
	 * The HMAC key paired with appId; start inserts it next to appId in pub_security_client, and
	 * sign() signs every REST URL with it.
	 */
	static String appKey = "k" + Long.toHexString(System.nanoTime());
	/**
	 * Built in start from the key served at /pubkey; encrypt() and jsEncrypt() need it and so only
	 * work after start.
	 */
	static PublicKey publicKey;

	/**
	 * Order matters: cas.url is set before the web app starts, base exists before the client row
	 * is written, and the public key is fetched last because it needs a running server.
	 */
	@BeforeClass
	public static void start() throws Exception {
		mail = MailServer.start(12525, "noreply@apis.local", "mailpass");
		sms = new SmsGateway(18901, "apis", "smskey");
		// the CAS sign-in stand-in in front of the admin and embedded pages (setting cas.url)
		cas = new CasServer(18445);
		// casLogin later checks the CAS redirect against this same property, so the app and the
		// test agree on one address.
		System.setProperty("cas.url", "http://127.0.0.1:18445/cas");
		// Launches the webapp from the working directory; base combines the port the launcher
		// reports with the context path /025_tenant.
		server = launcher.Launcher.start("localhost", 0, new File("."));
		base = "http://localhost:" + launcher.Launcher.port(server) + "/025_tenant/";
		// Set only after launch, because the port is known only once the server runs.
		System.setProperty("hostname", base);
		appId = "client" + Long.toHexString(System.nanoTime());
		// The client row is written straight to the database before any signed request, and each
		// run gets a new appId thanks to the nanoTime suffix.
		sql("insert into pub_security_client (client_id, client_key, expired_ts) values (?, ?, ?)", appId, appKey, "0");
		// The modulus and exponent arrive as hex strings and are parsed with radix 16; for example
		// a hex "10001" becomes 65537.
		Map<?, ?> key = JSON.readValue(call("GET", base + "pubkey", null, null, null)[1], Map.class);
		publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
				new BigInteger((String) key.get("modulus"), 16), new BigInteger((String) key.get("exponent"), 16)));
	}

	/**
	 * Stops the web server first, then the helper servers it talked to.
	 */
	@AfterClass
	public static void stop() throws Exception {
		// server can still be null when start failed before Launcher.start returned.
		if (server != null) {
			server.stop();
		}
		sms.stop();
		mail.stop();
		cas.stop();
	}

	/**
	 * Follows one tenant through signed REST calls and public pages only, with no CAS session;
	 * each step uses ids and passwords made by earlier steps, so the statements must stay in this
	 * order.
	 */
	@Test
	public void tenantUserAndPasswordJobs() throws Exception {
		// Run-unique suffix: nanoTime modulo 10^9 written in base 36, at most six characters;
		// 123456789 becomes "21i3v9".
		String u = Long.toString(System.nanoTime() % 1000000000L, 36);
		String app = "app" + u;
		// job 32: an application registered by another system
		Map<?, ?> r = signedJson("rest/app", "{\"resCode\":\"" + app + "\",\"resName\":\"App " + u
				+ "\",\"groupCode\":\"grp" + u + "\",\"needTenant\":true}");
		assertEquals(r.toString(), 1, r.get("status"));

		// job 23: a tenant created, buying the app; its admin added
		Map<String, String> t = form("tenantName", "T" + u, "tenantCode", "t" + u, "tenantTel", "010-12345678",
				"tenantFullname", "Tenant " + u, "tenantEmail", "t" + u + "@apis.local", "systemId", app);
		r = signed("POST", "rest/tenant/addtenant", t);
		assertEquals(r.toString(), 1, r.get("status"));
		// The tenant id is read from the nested tenant object of the reply and is reused for every
		// later request and query in this test.
		String tenantId = (String) ((Map<?, ?>) r.get("tenant")).get("tenantId");
		assertEquals(1, count("select count(*) from pub_tenant_res where tenant_id = ? and res_code = ?", tenantId, app));
		String adminCode = "adm" + u, adminMail = adminCode + "@apis.local";
		r = signed("POST", "rest/tenant/addadmin", form("tenantId", tenantId, "userCode", adminCode, "userName",
				"Admin " + u, "userMobile", mobile(), "userEmail", adminMail));
		assertEquals(r.toString(), 1, r.get("status"));
		String adminId = (String) ((Map<?, ?>) r.get("user")).get("userId");

		// job 13: activation link by mail, page, new admin password
		r = signed("GET", "rest/tenant/activation/email?userCode=" + adminCode + "&service=http%3A%2F%2Fapp.local%2F", null);
		assertEquals(r.toString(), 1, r.get("status"));
		// link() waits for the activation mail to the admin's address; the page it opens holds
		// hidden userId and randomValue fields that the activation post sends back.
		String page = get(link(adminMail, "activation/tenant"));
		r = post("activation/tenant", form("userId", field(page, "userId"), "randomValue", field(page, "randomValue"),
				"password", jsEncrypt("Admin" + u + "9")));
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(1, count("select count(*) from pub_tenant where tenant_id = ? and tenant_states = 1", tenantId));

		// job 38: the app reports its initialisation for the tenant on the platform event bus
		assertEquals(1, count("select count(*) from pub_tenant_res where tenant_id = ? and states = 0", tenantId));
		// The precondition above (states 0) is what lets the states-1 count below show the change
		// came from this event.
		HashMap<String, String> init = new HashMap<String, String>();
		init.put("resCode", app);
		init.put("tenantId", tenantId);
		// The event is fired in the test's own JVM, which also hosts the web app, since server is
		// an in-process Jetty Server.
		EventDispatcher.fireEvent(new BusinessEvent("APP", "INIT_COMPLETE", init));
		assertEquals(1, count("select count(*) from pub_tenant_res where tenant_id = ? and states = 1", tenantId));

		// job 28: a user added and granted the app; login check needs a new password first (status 2)
		String userCode = "usr" + u, mobile = mobile(), email = userCode + "@apis.local";
		r = signed("POST", "rest/user/user", form("tenantId", tenantId, "userCode", userCode, "userName", "User " + u,
				"userMobile", mobile, "userEmail", email, "systemId", app, "cuser", adminId));
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(1, count("select count(*) from pub_tenant_user_permission where user_code = ? and res_code = ?",
				userCode, app));
		// A user just added still has the default password assumed here, apis123456, and validate
		// answers 2 rather than 1.
		r = validate(userCode, "apis123456", app);
		assertEquals(r.toString(), 2, r.get("status"));
		// modifypassword takes both passwords as plain RSA hex (encrypt without SHA-1), unlike
		// validate(), which encrypts the SHA-1 hex.
		r = signed("POST", "rest/user/modifypassword", form("userName", userCode, "userPassword",
				encrypt("apis123456"), "newPassword", encrypt("apis123456")));
		assertEquals("the default password is refused", 0, r.get("status"));
		r = signed("POST", "rest/user/modifypassword", form("userName", userCode, "userPassword",
				encrypt("apis123456"), "newPassword", encrypt("First" + u + "1")));
		assertEquals(r.toString(), 1, r.get("status"));
		r = validate(userCode, "First" + u + "1", app);
		assertEquals(r.toString(), 1, r.get("status"));
		// A wrong password gives 0, and so does the right password for an app the user was never
		// granted.
		assertEquals(0, validate(userCode, "wrong" + u + "1", app).get("status"));
		assertEquals("not granted", 0, validate(userCode, "First" + u + "1", "other" + u).get("status"));
		// job 33: the app's buyers and users
		assertEquals(1, signed("GET", "rest/count/tenant?systemCode=" + app, null).get("count"));
		// Both counts are exactly 1 because app and tenantId are new to this run.
		assertEquals(1, signed("GET", "rest/count/system/user?systemCode=" + app + "&tenantId=" + tenantId, null).get("count"));

		// job 21: recovery by SMS code, then by mailed link
		r = post("findpwd/byphone", form("telnum", mobile));
		assertEquals(r.toString(), 1, r.get("status"));
		// smsCode does not wait; it takes the first six-digit run in a message already received
		// for this mobile.
		String code = smsCode(mobile);
		r = post("findpwd/valibyphone", form("telnum", mobile, "message", code));
		assertEquals(r.toString(), 1, r.get("status"));
		page = get((String) r.get("url"));
		// a random value that no checked page gave out changes no password
		String random = (String) JSON.readValue(get(base + "pubkey"), Map.class).get("randomValue");
		// A well-formed randomValue that the reset page did not issue must leave the password
		// unchanged (status 0).
		assertEquals(0, post("findpwd/pwdupdate", form("userId", field(page, "userId"), "randomValue", random, "password",
				jsEncrypt("Other" + u + "2"))).get("status"));
		r = post("findpwd/pwdupdate", form("userId", field(page, "userId"), "randomValue", field(page, "randomValue"),
				"password", jsEncrypt("Second" + u + "2")));
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(1, validate(userCode, "Second" + u + "2", app).get("status"));
		// Recovery by mail: the mailed link opens findpwd/checklink, whose page again holds userId
		// and randomValue for pwdupdate.
		r = post("findpwd/bymail", form("userEmail", email, "service", "http://app.local/"));
		assertEquals(r.toString(), 1, r.get("status"));
		page = get(link(email, "findpwd/checklink"));
		r = post("findpwd/pwdupdate", form("userId", field(page, "userId"), "randomValue", field(page, "randomValue"),
				"password", jsEncrypt("Third" + u + "3")));
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(1, validate(userCode, "Third" + u + "3", app).get("status"));
		// After the mail reset, the password set by the SMS reset no longer validates.
		assertEquals(0, validate(userCode, "Second" + u + "2", app).get("status"));

		// job 12: more wrong passwords than the level allows (5) lock the account, even for the right one
		for (int i = 0; i < 5; i++) {
			validate(userCode, "wrong" + u + "1", app);
		}
		// After the loop's five failures, even the correct password is refused, and the message
		// must contain the lock text.
		r = validate(userCode, "Third" + u + "3", app);
		assertEquals(r.toString(), 0, r.get("status"));
		assertTrue(r.toString(), String.valueOf(r.get("msg")).contains("锁定"));
	}

	/**
	 * The same read call with a bad sign, with no signing at all, with a stale ts and with no ts
	 * must all get 400; only a correct signature with a current ts gets 200.
	 */
	@Test
	public void restSignFilterRefusesWrongSignature() throws Exception {
		String url = base + "rest/user/isusercodeexist/nobody?appId=" + appId + "&ts=" + System.currentTimeMillis();
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", "wrong");
		// appId and a fresh ts are present, but the sign header holds a value no key produced.
		assertEquals("400", call("GET", url, null, null, headers)[0]);
		// With no appId, ts or sign, the request is refused, including for the path ending in
		// uploadavator1.
		assertEquals("unsigned", "400", call("GET", base + "rest/user/isusercodeexist/nobody", null, null, null)[0]);
		assertEquals("unsigned", "400", call("GET", base + "rest/user/isusercodeexist/uploadavator1", null, null, null)[0]);
		// The HMAC covers the exact URL including its query; sign() gets null params here, so the
		// post-params part is empty.
		headers.put("sign", sign(url, null));
		assertEquals("200", call("GET", url, null, null, headers)[0]);
		// A ts 600000 ms (ten minutes) old is refused even though its signature is correct.
		url = base + "rest/user/isusercodeexist/nobody?appId=" + appId + "&ts=" + (System.currentTimeMillis() - 600000);
		headers.put("sign", sign(url, null));
		assertEquals("outdated", "400", call("GET", url, null, null, headers)[0]);
		// Leaving ts out gets 400 even with a signature over the shorter URL.
		url = base + "rest/user/isusercodeexist/nobody?appId=" + appId;
		headers.put("sign", sign(url, null));
		assertEquals("no ts", "400", call("GET", url, null, null, headers)[0]);
	}

	@Test
	public void casClientGuardsAdminPagesOnly() throws Exception {
		// job 42: pages are sent to the CAS login unless the URL contains one of the ignore patterns
		HttpURLConnection c = (HttpURLConnection) new URL(base + "web/tenant/index").openConnection();
		// Redirects are not followed, so the 302 and its Location header can be inspected.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").contains("/cas/login?service="));
		// activation/tenant is among the ignored URLs, so it answers 200 with no sign-in.
		assertEquals("200", call("GET", base + "activation/tenant", null, null, null)[0]);
	}

	/**
	 * Runs through the pages behind CAS as one admin. The session cookie s opens the admin pages,
	 * and the later cookie a carries the tenant admin's own principal. Ids created by one step
	 * (resId, tenantId, adminId, userId) are used by the steps after it.
	 */
	@Test
	public void pagesBehindCasSignIn() throws Exception {
		String u = Long.toString(System.nanoTime() % 1000000000L, 36);
		// The CAS server learns this user and its attributes; userType 1 comes with no tenantId,
		// unlike the role tests at the end of the class.
		cas.addUser("op" + u, "casPw" + u, form("userType", "1"));
		String s = casLogin("op" + u, "casPw" + u);

		// job 14: apps created, renamed, read (and one deleted at the end) on the admin pages
		String app = "app" + u, app2 = "apb" + u;
		// For authres calls, success is flag 1 rather than status 1, and the new resId comes back
		// inside data.
		Map<?, ?> r = webJson("POST", "web/authres/create", "{\"resCode\":\"" + app + "\",\"resName\":\"A " + u + "\"}", s);
		assertEquals(r.toString(), 1, r.get("flag"));
		String resId = (String) ((Map<?, ?>) r.get("data")).get("resId");
		r = webJson("POST", "web/authres/create", "{\"resCode\":\"" + app2 + "\",\"resName\":\"B " + u + "\"}", s);
		String resId2 = (String) ((Map<?, ?>) r.get("data")).get("resId");
		r = webJson("POST", "web/authres/update", "{\"resId\":\"" + resId + "\",\"resCode\":\"" + app
				+ "\",\"resName\":\"Renamed " + u + "\"}", s);
		assertEquals(r.toString(), 1, r.get("flag"));
		// Reading the resource back shows the rename was stored.
		assertEquals("Renamed " + u, webJson("GET", "web/authres/restFindTenant/" + resId, null, s).get("resName"));

		// job 17: an admin registers, a tenant is created for his mobile (buying the app), listed, renamed
		String admin = "adm" + u, adminMobile = mobile(), adminPw = "Admin" + u + "9";
		// key is read once and kept: its randomValue goes into adminregister, and its modulus is
		// later compared with the adminlogin page's data-modulus.
		Map<?, ?> key = JSON.readValue(get(base + "pubkey"), Map.class);
		r = webForm("POST", "user/adminregister", form("userCode", admin, "userMobile", adminMobile, "userEmail",
				admin + "@apis.local", "userPassword", jsEncrypt(adminPw), "randomValue", (String) key.get("randomValue")), s);
		assertEquals(r.toString(), 1, r.get("status"));
		// getregstatus looks the registration up by mobile and must answer flag 1.
		assertEquals(1, webJson("GET", "user/getregstatus?userTel=" + adminMobile, null, s).get("flag"));
		String tenantJson = "\"tenantCode\":\"w" + u + "\",\"tenantTel\":\"010-12345678\",\"tenantFullname\":\"Web " + u
				+ "\",\"tenantEmail\":\"w" + u + "@apis.local\"";
		// The tenant is tied to the registered admin by userTel, not by a user id; the tenant id
		// and admin id are then read back from the database.
		r = webJson("POST", "web/tenant/create", "{\"tenantName\":\"W" + u + "\"," + tenantJson + ",\"userTel\":\""
				+ adminMobile + "\",\"systemId\":\"" + app + "\"}", s);
		assertEquals(r.toString(), 1, r.get("status"));
		String tenantId = value("select tenant_id from pub_tenant where tenant_code = ?", "w" + u);
		String adminId = value("select user_id from pub_tenant_user where user_code = ? and tenant_id = ?", admin, tenantId);
		assertEquals(1, count("select count(*) from pub_tenant_res where tenant_id = ? and res_code = ?", tenantId, app));
		r = webJson("GET", "web/tenant/page?search_EQ_tenantCode=w" + u, null, s);
		// The search_EQ_tenantCode filter must match exactly one tenant, the one just created.
		assertEquals(r.toString(), 1, ((List<?>) r.get("content")).size());
		r = webJson("POST", "web/tenant/update", "{\"tenantId\":\"" + tenantId + "\",\"tenantName\":\"V" + u + "\","
				+ tenantJson + "}", s);
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals("V" + u, webJson("GET", "web/tenant/restFindTenant/" + tenantId, null, s).get("tenantName"));
		// self-signup (public page) with the SMS code the code service left in Redis
		String selfMobile = mobile();
		// Redis host and port come from system properties; the code is stored under the mobile
		// with a 300-second expiry, so the signup below matches it with no SMS sent.
		try (Jedis j = new Jedis(System.getProperty("redis.host"), Integer.getInteger("redis.port"))) {
			j.setex(selfMobile, 300, "246810");
		}
		// simpleregister is sent with no cookie, as a public page would send it.
		r = webJson("POST", "web/tenant/simpleregister", "{\"tenantName\":\"S" + u + "\",\"userCode\":\"self" + u
				+ "\",\"userMobile\":\"" + selfMobile + "\",\"userPassword\":\"" + jsEncrypt("Self" + u + "5")
				+ "\",\"validate\":\"246810\",\"systemId\":\"" + app + "\"}", null);
		assertEquals(r.toString(), 1, r.get("status"));
		// The join checks two things at once: the self-registered user is of type 1, and its
		// tenant holds the app.
		assertEquals(1, count("select count(*) from pub_tenant_user u join pub_tenant_res r on r.tenant_id = u.tenant_id"
				+ " where u.user_code = ? and u.type_id = 1 and r.res_code = ?", "self" + u, app));
		String selfTenant = value("select tenant_id from pub_tenant_user where user_code = ?", "self" + u);
		// Deleting the tenant answers the plain body "true", not JSON.
		assertEquals("true", web("DELETE", "web/tenant/delete/" + selfTenant, null, null, s)[1]);
		assertEquals(0, count("select count(*) from pub_tenant where tenant_id = ?", selfTenant));

		// job 22: the tenant's apps; a second one bought, renewed by 90 days, dropped
		assertTrue(webJson("GET", "app/applist?tenantId=" + tenantId, null, s).toString().contains(app));
		// q names the tenant, the admin and the second resource, and is shared by buy, renew and
		// appdetail.
		String q = "?tenantId=" + tenantId + "&userId=" + adminId + "&resId=" + resId2;
		assertEquals(1, webJson("GET", "app/buy" + q, null, s).get("status"));
		String end = value("select end_date from pub_tenant_res where tenant_id = ? and res_id = ?", tenantId, resId2);
		assertEquals(1, webJson("GET", "app/renew" + q, null, s).get("status"));
		String renewed = value("select end_date from pub_tenant_res where tenant_id = ? and res_id = ?", tenantId, resId2);
		// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form; the difference divided by
		// 86400000 ms must be exactly 90, e.g. 7776000000 ms.
		assertEquals(90, (java.sql.Timestamp.valueOf(renewed).getTime() - java.sql.Timestamp.valueOf(end).getTime()) / 86400000L);
		assertTrue(webJson("GET", "app/appdetail" + q, null, s).toString().contains(app2));
		// Dropping the app removes the tenant's row, and only then is the resource itself deleted.
		assertEquals(1, webForm("POST", "app/deleRes", form("tenantId", tenantId, "resId", resId2), s).get("status"));
		assertEquals(0, count("select count(*) from pub_tenant_res where tenant_id = ? and res_id = ?", tenantId, resId2));
		assertEquals("true", web("DELETE", "web/authres/delete/" + resId2, null, null, s)[1]);
		assertEquals(0, count("select count(*) from pub_auth_res where res_id = ?", resId2));

		// job 26: a user added with the app, listed, disabled, enabled, password reset
		String user = "usr" + u;
		// The user is added with the app granted and cuser set to the admin; userId is then read
		// back by code.
		r = webForm("POST", "user/user", form("tenantId", tenantId, "userCode", user, "userName", "User " + u,
				"userMobile", mobile(), "userEmail", user + "@apis.local", "systemId", app, "cuser", adminId), s);
		assertEquals(r.toString(), 1, r.get("status"));
		String userId = value("select user_id from pub_tenant_user where user_code = ?", user);
		assertTrue(webJson("GET", "user/page?search_EQ_tenantId=" + tenantId, null, s).toString().contains(user));
		// The list parameter is named userId[]; count() just returns the first column, so here it
		// reads user_states, expecting 0 after disable and 1 after enable.
		assertEquals(1, webForm("POST", "user/disable", form("userId[]", userId), s).get("status"));
		assertEquals(0, count("select user_states from pub_tenant_user where user_id = ?", userId));
		assertEquals(1, webForm("POST", "user/enable", form("userId[]", userId), s).get("status"));
		assertEquals(1, count("select user_states from pub_tenant_user where user_id = ?", userId));
		assertEquals(1, webForm("POST", "user/resetpassword", form("userId", userId), s).get("status"));
		// jobs 39, 40: the changes go out as platform events and security audit records
		awaitEvent("USER", "DISABLE_AFTER", userId);
		// Each wait polls for about five seconds; the event text must contain the tenant id.
		awaitEvent("TENANT", "ADD_AFTER", tenantId);
		awaitLog(user);
		// the audit record keeps the address the request came from, not a forwarded-for header it names
		String xf = "xf" + u;
		// call() is used directly because the request needs a Cookie and an X-Forwarded-For header
		// together; its reply is not checked, only the audit record it leaves.
		call("POST", base + "user/user", encode(form("tenantId", tenantId, "userCode", xf, "userName", "X " + u,
				"userMobile", mobile(), "userEmail", xf + "@apis.local", "systemId", app, "cuser", adminId)), FORM,
				form("Cookie", s, "X-Forwarded-For", "10.9.8.7"));
		awaitLog(xf);
		// Every audit record is checked, not just the one for xf.
		for (SecurityLog l : SecurityLogUtil.getLogs()) {
			assertTrue(l.toString(), !l.toString().contains("10.9.8.7"));
		}

		// job 31: the user's grant of the app taken back and given again
		String grant = "select count(*) from pub_tenant_user_permission where user_id = ? and res_id = ?";
		// After unauthone the grant row is gone, and authone must bring back exactly one row.
		assertEquals(1, webForm("POST", "auth/unauthone", form("userId", userId, "resId", resId), s).get("status"));
		assertEquals(0, count(grant, userId, resId));
		assertEquals(1, webForm("POST", "auth/authone", form("tenantId", tenantId, "cuser", adminId, "userId", userId,
				"resId", resId), s).get("status"));
		assertEquals(1, count(grant, userId, resId));
		assertTrue(webJson("GET", "auth/authlist?tenantId=" + tenantId + "&systemId=" + app, null, s).toString()
				.contains(app));

		// job 29: the tenant's users exported as .xls, new ones imported from one
		r = webJson("GET", "excel/excelExport?tenantId=" + tenantId + "&alluser=true", null, s);
		assertEquals(r.toString(), 1, r.get("status"));
		// The download address is under the key "Url", with a capital U.
		String xlsUrl = (String) r.get("Url");
		// The download is fetched with the session cookie and must answer 200.
		HttpURLConnection x = open(xlsUrl, s);
		assertEquals(200, x.getResponseCode());
		byte[] xls;
		try (InputStream in = x.getInputStream()) {
			xls = read(in);
		}
		// The exported file is deleted from the webapp folder after reading, then the folder;
		// File.delete on a folder that still holds files returns false and leaves it.
		new File("src/main/webapp/userexport", xlsUrl.substring(xlsUrl.lastIndexOf('/') + 1)).delete();
		new File("src/main/webapp/userexport").delete();
		// an OLE2 (.xls) file
		assertEquals((byte) 0xD0, xls[0]);
		assertEquals((byte) 0xCF, xls[1]);
		// The import sheet is built in memory: row 0 holds the userCode header, and row 1 holds
		// code, name, mail and mobile in columns 0 to 3.
		HSSFWorkbook book = new HSSFWorkbook();
		Row row = book.createSheet().createRow(0);
		row.createCell(0).setCellValue("userCode");
		row = book.getSheetAt(0).createRow(1);
		row.createCell(0).setCellValue("imp" + u);
		row.createCell(1).setCellValue("Imported " + u);
		row.createCell(2).setCellValue("imp" + u + "@apis.local");
		row.createCell(3).setCellValue(mobile());
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		book.write(file);
		// upload() sends the bytes as the multipart field file; the reply is JSON.
		r = JSON.readValue(upload("excel/excelImport?tenantId=" + tenantId, "users.xls", file.toByteArray(), s), Map.class);
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(1, count("select count(*) from pub_tenant_user where user_code = ? and tenant_id = ?", "imp" + u, tenantId));
		String imported = value("select user_id from pub_tenant_user where user_code = ?", "imp" + u);
		// Deleting the imported user returns JSON with status 1, and its row must be gone.
		assertEquals(1, JSON.readValue(web("DELETE", "user/user?userId=" + imported, null, null, s)[1], Map.class).get("status"));
		assertEquals(0, count("select count(*) from pub_tenant_user where user_id = ?", imported));

		// job 19: the tenant's password level and default password
		r = webJson("GET", "policy/querypwdlevel/" + tenantId, null, s);
		assertEquals(r.toString(), 1, r.get("status"));
		assertNotNull(r.get("pwdLevel"));
		// changing the default level gives the tenant its own level; its own default password is kept
		r = webForm("POST", "policy/updatepwdlevel/" + tenantId, form("pwdlevelId", "5c5865ce-cf83-4b0d-bc7d-5fae9da95701",
				"code", "l" + u, "name", "Level " + u, "pwdcomplexityId", "数字和字母混合", "mininumlength", "8",
				"errorloginthreshold", "5", "remembercount", "3", "validatedays", "0", "alertdays", "0", "unlocktime", "1",
				"isautolock", "Y", "isforceupdate", "N", "similaritydegree", "-1", "defaultpwdId", "systemdefault",
				"tenantId", tenantId, "defaultpwd", jsEncrypt("Tenant" + u + "8")), s);
		// All level fields are posted as strings, yet mininumlength comes back as the number 8;
		// the default password is posted jsEncrypt-ed and expected in pub_defaultpwd as typed.
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(8, ((Map<?, ?>) webJson("GET", "policy/querypwdlevel/" + tenantId, null, s).get("pwdLevel"))
				.get("mininumlength"));
		assertEquals("Tenant" + u + "8", value("select defaultpwd from pub_defaultpwd where tenant_id = ?", tenantId));
		// an import after that takes the tenant's default password from the cache the update filled
		row.getCell(0).setCellValue("imq" + u);
		// Only row 1's code, mail and mobile change; the header row and the name are kept.
		row.getCell(2).setCellValue("imq" + u + "@apis.local");
		row.getCell(3).setCellValue(mobile());
		// Without reset the buffer would hold the old workbook followed by the new one.
		file.reset();
		book.write(file);
		r = JSON.readValue(upload("excel/excelImport?tenantId=" + tenantId, "users.xls", file.toByteArray(), s), Map.class);
		assertEquals(r.toString(), 1, r.get("status"));
		// the imported user signs in through CAS with the tenant's default password
		casLogin("imq" + u, "Tenant" + u + "8");

		// the tenant's admin signs in through CAS with his own password: the principal carries tenantId, userId, userType
		String a = casLogin(admin, adminPw);
		// jobs 20, 27: embedded pages fed from the principal
		assertTrue(web("GET", "ext/index?systemId=" + app, null, null, a)[1].contains(tenantId));
		// Each embedded page must show the tenant or user taken from the signed-in admin's
		// principal.
		assertTrue(web("GET", "ext/pwdlevel", null, null, a)[1].contains(tenantId));
		assertTrue(web("GET", "ext/userlist", null, null, a)[1].contains(tenantId));
		assertTrue(web("GET", "ext/userinfo", null, null, a)[1].contains(adminId));

		// job 15: an invitation by SMS (short link, invitation code, SMS check) moves a free user into the tenant
		String guest = "gst" + u, guestMobile = mobile(), salt = PasswordUtils.getSalt();
		// A free user (type_id 3, no tenant) is inserted directly, with the password hashed by the
		// app's own PasswordUtils from its SHA-1 hex, so invite/auth accepts the password sent
		// below.
		sql("insert into pub_tenant_user (user_id, user_code, user_name, user_mobile, salt, user_password, type_id,"
				+ " user_states) values (?, ?, ?, ?, ?, ?, 3, 1)", "g" + u, guest, guest, guestMobile, salt,
				PasswordUtils.encodePasswordByUserCode(sha1("Guest" + u + "1"), salt, guest));
		// The invitation is sent with cookie a, so it comes from the tenant admin's principal.
		r = webForm("POST", "invite/sendphone", form("tel", guestMobile, "service", "http://app.local/"), a);
		assertEquals(r.toString(), 1, r.get("status"));
		// sms() polls and returns the newest message to this mobile that contains the
		// invitation-code text.
		String text = sms(guestMobile, "邀请码");
		// Group 1 is the short link up to the first comma after /u/; group 2 is the digits after
		// the full-width colon.
		Matcher m = Pattern.compile("(http\\S+?/u/[^,]+),.*邀请码：(\\d+)").matcher(text);
		assertTrue(text, m.find());
		String inviteCode = m.group(2);
		// The short link answers 302; following Location by hand gives the invitation page, whose
		// sid and tid spans feed invite/auth.
		HttpURLConnection c = (HttpURLConnection) new URL(m.group(1)).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		String page = get(c.getHeaderField("Location"));
		assertTrue(page, page.contains("链接验证成功"));
		// invite/auth is a form post returning a page, hence web() with FORM and no cookie.
		page = web("POST", "invite/auth", encode(form("sid", span(page, "sid"), "tid", span(page, "tid"), "userName",
				guest, "password", jsEncrypt("Guest" + u + "1"))), FORM, null)[1];
		assertTrue(page, page.contains("手机邀请"));
		// a code sent to another phone does not answer this invitation
		String other = mobile();
		// getverifycode sends a code to the other number, and that code is read from its SMS.
		assertEquals(1, webForm("POST", "invite/getverifycode", form("tel", other), null).get("status"));
		m = Pattern.compile("验证码为(\\d+)").matcher(sms(other, "验证码为"));
		assertTrue(m.find());
		// The record id comes from pub_invite_record by user_key, which for an SMS invitation
		// holds the invited mobile.
		assertEquals(0, webForm("POST", "invite/checkphone", form("tel", other, "inviteCode", inviteCode, "verifyCode",
				m.group(1), "recordId", value("select invite_id from pub_invite_record where user_key = ?", guestMobile)),
				null).get("status"));
		assertEquals(1, webForm("POST", "invite/getverifycode", form("tel", guestMobile), null).get("status"));
		m = Pattern.compile("验证码为(\\d+)").matcher(sms(guestMobile, "验证码为"));
		assertTrue(m.find());
		r = webForm("POST", "invite/checkphone", form("tel", guestMobile, "inviteCode", inviteCode, "verifyCode", m.group(1),
				"recordId", value("select invite_id from pub_invite_record where user_key = ?", guestMobile)), null);
		assertEquals(r.toString(), 1, r.get("status"));
		// The guest's row now carries the admin's tenant id.
		assertEquals(tenantId, value("select tenant_id from pub_tenant_user where user_id = ?", "g" + u));
		// ... and by e-mail (sent asynchronously, job 41): the mailed link opens the invitation page
		assertEquals(1, webForm("POST", "invite/sendemail", form("userEmail", guest + "@apis.local"), a).get("status"));
		assertTrue(get(link(guest + "@apis.local", "invite/checklink")).contains("链接验证成功"));
		// a free user invited by e-mail answers with the invited address only
		String mailGuest = "gm" + u, mailTo = mailGuest + "@apis.local";
		sql("insert into pub_tenant_user (user_id, user_code, user_name, user_email, salt, user_password, type_id,"
				+ " user_states) values (?, ?, ?, ?, ?, ?, 3, 1)", "m" + u, mailGuest, mailGuest, mailTo, salt,
				PasswordUtils.encodePasswordByUserCode(sha1("Guest" + u + "1"), salt, mailGuest));
		// The second free user has an e-mail and no mobile, so its invitation can only go by mail.
		assertEquals(1, webForm("POST", "invite/sendemail", form("userEmail", mailTo), a).get("status"));
		page = get(link(mailTo, "invite/checklink"));
		page = web("POST", "invite/auth", encode(form("sid", span(page, "sid"), "tid", span(page, "tid"), "userName",
				mailGuest, "password", jsEncrypt("Guest" + u + "1"))), FORM, null)[1];
		assertTrue(page, page.contains("邮件邀请"));
		// Every received message is scanned, and text keeps the first body part of the last one
		// sent to mailTo.
		for (MimeMessage msg : mail.getReceivedMessages()) {
			if (msg.getAllRecipients()[0].toString().equals(mailTo)) {
				text = String.valueOf(((javax.mail.Multipart) msg.getContent()).getBodyPart(0).getContent());
			}
		}
		m = Pattern.compile("邀请码：(\\d+)").matcher(text);
		assertTrue(text, m.find());
		Map<String, String> answer = form("email", mailTo, "recordId", value("select invite_id from pub_invite_record"
				+ " where user_key = ?", mailTo), "inviteCode", m.group(1));
		// Same record and code but another address must give 0.
		assertEquals(0, webForm("POST", "invite/checkemail", form("email", guest + "@apis.local", "recordId",
				answer.get("recordId"), "inviteCode", m.group(1)), null).get("status"));
		// The exact answer, address, record and code, gives 1 and moves the user into the tenant.
		assertEquals(1, webForm("POST", "invite/checkemail", answer, null).get("status"));
		assertEquals(tenantId, value("select tenant_id from pub_tenant_user where user_id = ?", "m" + u));
		// the limit of code requests counts the client, whatever forwarded-for header each request names
		String limited = "";
		// Seven requests, each naming a different forwarded address; only the last reply is kept,
		// and it must carry the too-frequent message.
		for (int i = 0; i < 7; i++) {
			limited = call("POST", base + "invite/getverifycode", "tel=x", FORM, form("X-Forwarded-For", "10.0.0." + i))[1];
		}
		assertTrue(limited, limited.contains("请求太频繁"));
		// The limiter keys for both loopback forms are deleted so this client's later requests are
		// not throttled.
		try (Jedis j = new Jedis(System.getProperty("redis.host"), Integer.getInteger("redis.port"))) {
			j.del("InviteVerifyCode_127.0.0.1", "InviteVerifyCode_0:0:0:0:0:0:0:1", "InviteCheckCode_127.0.0.1",
					"InviteCheckCode_0:0:0:0:0:0:0:1");
		}

		// job 18: admin pages and AJAX login (the page script sends SHA-1 hex + user code), logout to CAS
		page = web("GET", "adminlogin", null, null, null)[1];
		// The login page must carry the same modulus that /pubkey served, plus the given script
		// fragment.
		assertTrue(page, page.contains("data-modulus=\"" + key.get("modulus") + "\"") && page.contains("+ (true ? f.username"));
		assertEquals("200", web("GET", "syslogin", null, null, null)[0]);
		// The login posts are sent with this Referer header.
		Map<String, String> referer = form("Referer", base + "adminlogin");
		// The AJAX login password is the SHA-1 hex of the password followed by the user code, then
		// passed through jsEncrypt.
		String[] res = call("POST", base + "manage/login", encode(form("username", admin, "password",
				jsEncrypt(sha1(adminPw) + admin))), FORM, referer);
		// The reply is checked as text for "flag":1.
		assertTrue(res[1], res[1].contains("\"flag\":1"));
		// its cookies come back to the tenant centre's pages (path of the context)
		m = Pattern.compile("(username=[^;]*);\\s*Path=/025_tenant;").matcher(String.valueOf(lastHeaders.get("Set-Cookie")));
		// lastHeaders still holds the successful login's headers here, since the next call
		// replaces them; the cookie list is matched through its toString.
		assertTrue(lastHeaders.toString(), m.find());
		// admCookie is the CAS session cookie plus the username pair captured above.
		String admCookie = a + "; " + m.group(1);
		// The login left the admin in the user cache under user.info.login.tenant:tenantId:code;
		// the key is URL-encoded because it contains colons.
		assertTrue(signedRaw("GET", "rest/tenant/redis/user?key=" + URLEncoder.encode("user.info.login.tenant:" + tenantId + ":"
				+ admin, "UTF-8"), null, null).contains(adminId));
		// A wrong password gives flag 0.
		res = call("POST", base + "manage/login", encode(form("username", admin, "password", jsEncrypt("x"))), FORM, referer);
		assertTrue(res[1], res[1].contains("\"flag\":0"));
		// logout reads the cached user named by the platform's cookie tenant_username
		assertEquals(System.getProperty("cas.url") + "/logout?service=" + base,
				webJson("GET", "logout", null, "tenant_username=" + tenantId + ":" + admin).get("logouturl"));

		// jobs 24, 25: roles of the logged-in admin's tenant (cookie username) and their permissions
		assertEquals(1, webJson("GET", "role/addRole?rolename=Role" + u + "&rolecode=r" + u, null, admCookie).get("status"));
		// listRoles is scoped by the username cookie, so the new tenant shows exactly the one role
		// just added.
		List<?> roles = (List<?>) webJson("GET", "role/listRoles", null, admCookie).get("data");
		assertEquals(1, roles.size());
		String roleId = (String) ((Map<?, ?>) roles.get(0)).get("roleId");
		// update, show and the permission calls go with cookie a alone, while add and list use
		// admCookie.
		assertEquals(1, webJson("GET", "role/updateRole?roleId=" + roleId + "&rolename=Other" + u + "&rolecode=r" + u, null,
				a).get("status"));
		assertEquals("Other" + u, ((Map<?, ?>) webJson("GET", "role/showRole?roleId=" + roleId, null, a).get("data"))
				.get("roleName"));
		String perm = "\"roleId\":\"" + roleId + "\",\"roleCode\":\"r" + u + "\"";
		assertEquals(1, webJson("POST", "permission/setRolePerm", "{" + perm + ",\"perms\":[{\"authId\":\"" + resId
				+ "\",\"authCode\":\"" + app + "\",\"authType\":\"1\"}]}", a).get("status"));
		assertEquals(1, webJson("POST", "permission/saveRole", "{" + perm + ",\"authId\":\"p" + u
				+ "\",\"authCode\":\"pc\",\"authType\":\"2\"}", a).get("status"));
		assertEquals(1, webJson("POST", "permission/deleRole", "{" + perm + ",\"authId\":\"" + resId + "\"}", a)
				.get("status"));
		// setRolePerm sets the app's permission, saveRole adds p+u, and deleRole removes the app's
		// permission, which leaves exactly [p+u].
		assertEquals("[p" + u + "]", String.valueOf(webForm("POST", "permission/getPermsByRole", form("roleId", roleId),
				a).get("data")));
		assertEquals(1, webJson("GET", "role/deleRole?roleId=" + roleId, null, a).get("status"));
		// After deleRole the tenant has no roles.
		assertEquals(0, ((List<?>) webJson("GET", "role/listRoles", null, admCookie).get("data")).size());

		// job 30: an ordinary user's login page and AJAX login (default password after the reset), logout
		assertEquals("200", web("GET", "login", null, null, null)[0]);
		// The ordinary user's password is the SHA-1 hex alone, with no user code appended as in
		// the admin login.
		res = call("POST", base + "manage/userlogin", encode(form("username", user, "password", jsEncrypt(sha1("apis123456")))),
				FORM, referer);
		assertTrue(res[1], res[1].contains("\"flag\":1"));
		res = call("POST", base + "manage/userlogin", encode(form("username", user, "password", jsEncrypt(sha1("nope")))),
				FORM, referer);
		assertTrue(res[1], res[1].contains("\"flag\":0"));
		// userlogout takes tenantId:userCode in the query and must answer 200.
		assertEquals("200", web("GET", "userlogout?username=" + tenantId + ":" + user, null, null, null)[0]);
	}

	/**
	 * Checks signed REST access to the cache, then the JSON error replies with their HTTP codes,
	 * then the timing log line written on stderr.
	 */
	@Test
	public void redisProxyErrorAdviceAndTiming() throws Exception {
		String u = Long.toString(System.nanoTime() % 1000000000L, 36);
		// job 16: the platform's user and session cache through signed REST calls
		signedRaw("POST", "rest/tenant/redis/user", "{\"uname\":\"n" + u + "\",\"user\":{\"userId\":\"i" + u
				+ "\",\"userCode\":\"c" + u + "\"}}", "application/json");
		// The cache key contains colons and is URL-encoded before it goes into the query.
		String key = "key=" + URLEncoder.encode("user.info.login.tenant:n" + u, "UTF-8");
		assertTrue(signedRaw("GET", "rest/tenant/redis/user?" + key, null, null).contains("\"c" + u + "\""));
		signedRaw("DELETE", "rest/tenant/redis/user?uname=n" + u, null, null);
		// Once the entry is deleted, the read answers the literal text null.
		assertEquals("null", signedRaw("GET", "rest/tenant/redis/user?" + key, null, null));
		// Session values are sent already serialized by SerializUtil, and the read must return the
		// same string.
		String value = SerializUtil.getStrFromObj("v" + u);
		signedRaw("POST", "rest/tenant/redis/session", "{\"sid\":\"s" + u + "\",\"key\":\"k\",\"value\":\"" + value + "\"}",
				"application/json");
		assertEquals(value, signedRaw("GET", "rest/tenant/redis/session?sid=s" + u + "&key=k", null, null));
		// an object of a kind that no session entry holds is not taken in
		String url = base + "rest/tenant/redis/session?appId=" + appId + "&ts=" + System.currentTimeMillis();
		// Signed by hand instead of with signedRaw, because signedRaw asserts 200 and this post of
		// a serialized java.io.File must get 500.
		assertEquals("500", call("POST", url, "{\"sid\":\"s" + u + "\",\"key\":\"f\",\"value\":\""
				+ SerializUtil.getStrFromObj(new java.io.File("f" + u)) + "\"}", "application/json", form("sign", sign(url, null)))[0]);
		assertTrue(signedRaw("GET", "rest/tenant/redis/seed", null, null).length() > 0);

		// job 36: errors come back as JSON with their HTTP status
		String[] res = call("POST", base + "pubkey", "", FORM, null);
		// POST on the GET-only /pubkey gives 405, yet the body is still JSON with status 0.
		assertEquals("405", res[0]);
		assertEquals(0, JSON.readValue(res[1], Map.class).get("status"));
		// A parameterless GET to getverifycode must give 400 with status 0 in the body.
		res = call("GET", base + "invite/getverifycode", null, null, null);
		assertEquals("400", res[0]);
		assertTrue(res[1], res[1].contains("\"status\":0"));

		// job 35: each request's duration is logged with its URI
		PrintStream err = System.err;
		// stderr is swapped for a buffer for this single request and restored in finally, even if
		// the request fails.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			get(base + "pubkey");
		} finally {
			System.setErr(err);
		}
		// The expected line is digits, three dashes and the request URI, e.g.
		// "12---/025_tenant/pubkey".
		assertTrue(log.toString(), Pattern.compile("\\d+---/025_tenant/pubkey").matcher(log.toString()).find());
	}

	/**
	 * Activation by SMS: a code sent to the admin's mobile leads to the activation page, and only
	 * that page's userId and randomValue activate the tenant.
	 */
	@Test
	public void activationBySmsCode() throws Exception {
		String u = Long.toString(System.nanoTime() % 1000000000L, 36), mobile = mobile(), pw = jsEncrypt("Act" + u + "9");
		Map<?, ?> r = signed("POST", "rest/tenant/addtenant", form("tenantName", "A" + u, "tenantCode", "a" + u,
				"tenantTel", "010-12345678", "tenantFullname", "Tenant " + u, "tenantEmail", "a" + u + "@apis.local"));
		String tenantId = (String) ((Map<?, ?>) r.get("tenant")).get("tenantId");
		r = signed("POST", "rest/tenant/addadmin", form("tenantId", tenantId, "userCode", "act" + u, "userName", "A " + u,
				"userMobile", mobile, "userEmail", "act" + u + "@apis.local"));
		String userId = (String) ((Map<?, ?>) r.get("user")).get("userId");
		// job 13 by SMS: the checked code gives the link to the activation page
		assertEquals(1, JSON.readValue(get(base + "activation/getcode?telnum=" + mobile), Map.class).get("status"));
		// The checked code returns the activation page address in url; that page supplies the
		// hidden fields used below.
		String page = get((String) post("activation/checkecode", form("telnum", mobile, "message", smsCode(mobile))).get("url"));
		// a random value that no checked link gave out does not activate
		String random = (String) JSON.readValue(get(base + "pubkey"), Map.class).get("randomValue");
		// The real userId with a randomValue that was not issued for it gives 0.
		assertEquals(0, post("activation/tenant", form("userId", userId, "randomValue", random, "password", pw)).get("status"));
		r = post("activation/tenant", form("userId", field(page, "userId"), "randomValue", field(page, "randomValue"),
				"password", pw));
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(1, count("select count(*) from pub_tenant where tenant_id = ? and tenant_states = 1", tenantId));
	}

	// ---- helpers ----

	static final String FORM = "application/x-www-form-urlencoded";

	/** Signs in through the CAS stand-in as a browser does; returns the session cookie of the tenant centre. */
	static String casLogin(String user, String password) throws Exception {
		// A guarded page opened without a cookie must redirect to the CAS login; the service
		// parameter is cut from Location and URL-decoded.
		HttpURLConnection c = open(base + "ext/index", null);
		assertEquals(302, c.getResponseCode());
		String login = c.getHeaderField("Location");
		assertTrue(login, login.startsWith(System.getProperty("cas.url") + "/login?service="));
		// Adding 8 skips the eight characters of "service=".
		String service = URLDecoder.decode(login.substring(login.indexOf("service=") + 8), "UTF-8");
		// The sign-in form comes from CasServer.signInForm, bound to the decoded service address.
		c = open(System.getProperty("cas.url") + "/login", null);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(CasServer.signInForm(service, user, password).getBytes(StandardCharsets.UTF_8));
		}
		// CAS answers 302 back to the service, and the service's own reply is another 302 that
		// sets the session cookie.
		assertEquals(302, c.getResponseCode());
		// the service validates the ticket with the sign-in server and keeps the user in its session
		c = open(c.getHeaderField("Location"), null);
		assertEquals(302, c.getResponseCode());
		String cookie = c.getHeaderField("Set-Cookie");
		assertNotNull(cookie);
		// Only the name=value part before the first ';' is kept; "SID=abc; Path=/x" gives
		// "SID=abc".
		return cookie.substring(0, cookie.indexOf(';'));
	}

	/**
	 * Opens a connection that does not follow redirects and sends the cookie only when one is
	 * given.
	 */
	static HttpURLConnection open(String url, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		return c;
	}

	/**
	 * Absolute URLs pass through unchanged; relative paths are put after base.
	 */
	static String[] web(String method, String path, String body, String type, String cookie) throws Exception {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		if (cookie != null) {
			headers.put("Cookie", cookie);
		}
		return call(method, path.startsWith("http") ? path : base + path, body, type, headers);
	}

	/**
	 * Asserts 200 (the body is the failure message) and parses the body as a JSON object.
	 */
	static Map<?, ?> webJson(String method, String path, String json, String cookie) throws Exception {
		String[] res = web(method, path, json, "application/json", cookie);
		assertEquals(res[1], "200", res[0]);
		return JSON.readValue(res[1], Map.class);
	}

	static Map<?, ?> webForm(String method, String path, Map<String, String> params, String cookie) throws Exception {
		String[] res = web(method, path, encode(params), FORM, cookie);
		assertEquals(res[1], "200", res[0]);
		return JSON.readValue(res[1], Map.class);
	}

	/**
	 * Builds the multipart body by hand around a fixed boundary, with the file in field file and
	 * typed as an Excel sheet.
	 */
	static String upload(String path, String name, byte[] content, String cookie) throws Exception {
		HttpURLConnection c = open(base + path, cookie);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xYzBoundary");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--xYzBoundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: application/vnd.ms-excel\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(content);
			out.write("\r\n--xYzBoundary--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(read(in), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Copies until read returns -1; a 4096-byte buffer never gets a 0 back.
	 */
	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/**
	 * Like signed(), but any body and content type can be passed and the raw body text is
	 * returned; the signature covers only the URL.
	 */
	static String signedRaw(String method, String path, String body, String type) throws Exception {
		String url = base + path + (path.contains("?") ? "&" : "?") + "appId=" + appId + "&ts=" + System.currentTimeMillis();
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", sign(url, null));
		String[] res = call(method, url, body, type, headers);
		assertEquals(res[1], "200", res[0]);
		return res[1];
	}

	/**
	 * Reads the text of an element with the given id up to the next '<' and turns &amp; back into
	 * &.
	 */
	static String span(String page, String id) {
		Matcher m = Pattern.compile("id=\"" + id + "\">([^<]*)<").matcher(page);
		assertTrue(id + " in " + page, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	/**
	 * Polls for about five seconds, checking each time a copy of the received list from newest to
	 * oldest.
	 */
	static String sms(String mobile, String text) throws Exception {
		for (int i = 0; i < 50; i++) {
			List<SmsGateway.Sms> all = new java.util.ArrayList<SmsGateway.Sms>(sms.received());
			for (int j = all.size() - 1; j >= 0; j--) {
				if (all.get(j).mobile.contains(mobile) && all.get(j).content.contains(text)) {
					return all.get(j).content;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no SMS to " + mobile);
	}

	/**
	 * An event matches on source id, event type, and its user object's text containing the given
	 * text; polls for about five seconds.
	 */
	static void awaitEvent(String source, String type, String text) throws Exception {
		for (int i = 0; i < 50; i++) {
			for (BusinessEvent e : EventDispatcher.getFiredEvents()) {
				if (source.equals(e.getSourceID()) && type.equals(e.getEventType())
						&& String.valueOf(e.getUserObject()).contains(text)) {
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no event " + source + " " + type + " for " + text);
	}

	/**
	 * Waits for any audit record whose text contains the given text.
	 */
	static void awaitLog(String text) throws Exception {
		for (int i = 0; i < 50; i++) {
			for (SecurityLog l : SecurityLogUtil.getLogs()) {
				if (l.toString().contains(text)) {
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no audit record for " + text);
	}

	/**
	 * Opens a new connection from the db.* system properties for each query, asserts there is a
	 * row and returns its first column as a string.
	 */
	static String value(String sql, Object... args) throws Exception {
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password")); PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				st.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = st.executeQuery()) {
				assertTrue(sql, rs.next());
				return rs.getString(1);
			}
		}
	}


	/**
	 * The password goes as SHA-1 hex, RSA-encrypted to hex, without the reversal or suffix that
	 * jsEncrypt adds.
	 */
	static Map<?, ?> validate(String user, String password, String systemId) throws Exception {
		return signed("POST", "rest/user/validate", form("userName", user, "userPassword", encrypt(sha1(password)),
				"systemId", systemId));
	}

	/**
	 * "139" plus eight zero-padded digits, e.g. 4521 gives "13900004521": eleven digits that also
	 * match Validate's mobile pattern.
	 */
	static String mobile() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/**
	 * Takes key/value pairs in order; a later duplicate key replaces the earlier value, and an odd
	 * count throws ArrayIndexOutOfBoundsException.
	 */
	static Map<String, String> form(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * The HMAC is computed with appKey over what SignPropGenerator takes from the URL plus the
	 * post-params string, which is empty when params is null.
	 */
	static String sign(String url, Map<String, String> params) throws Exception {
		SignProp prop = SignPropGenerator.genSignProp(url);
		prop.setPostParamsStr(params == null ? "" : PostParamsHelper.genParamsStr(params));
		return HMACDigestUtils.hmac(prop, appKey, null);
	}

	/**
	 * The form fields are part of the signature and are also sent as the URL-encoded body; null
	 * params send no body.
	 */
	static Map<?, ?> signed(String method, String path, Map<String, String> params) throws Exception {
		String url = base + path + (path.contains("?") ? "&" : "?") + "appId=" + appId + "&ts=" + System.currentTimeMillis();
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", sign(url, params));
		String[] res = call(method, url, encode(params), "application/x-www-form-urlencoded", headers);
		assertEquals(res[1], "200", res[0]);
		return JSON.readValue(res[1], Map.class);
	}

	/**
	 * The JSON body is not signed; only the URL is.
	 */
	static Map<?, ?> signedJson(String path, String json) throws Exception {
		String url = base + path + "?appId=" + appId + "&ts=" + System.currentTimeMillis();
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", sign(url, null));
		String[] res = call("POST", url, json, "application/json", headers);
		assertEquals(res[1], "200", res[0]);
		return JSON.readValue(res[1], Map.class);
	}

	/**
	 * An unsigned form post that asserts 200 and parses JSON.
	 */
	static Map<?, ?> post(String path, Map<String, String> params) throws Exception {
		String[] res = call("POST", base + path, encode(params), "application/x-www-form-urlencoded", null);
		assertEquals(res[1], "200", res[0]);
		return JSON.readValue(res[1], Map.class);
	}

	/**
	 * Asserts 200 and returns the body text.
	 */
	static String get(String url) throws Exception {
		String[] res = call("GET", url, null, null, null);
		assertEquals(res[1], "200", res[0]);
		return res[1];
	}

	/**
	 * null gives null, so call() sends no body; otherwise the pairs are UTF-8 URL-encoded in map
	 * order, e.g. a → "x y" gives "a=x+y".
	 */
	static String encode(Map<String, String> params) throws Exception {
		if (params == null) {
			return null;
		}
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			s.append(s.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return s.toString();
	}

	/**
	 * Sets the headers first, then writes the body (if any) with the given type and charset;
	 * returns the status code as a string and the body.
	 */
	static String[] call(String method, String url, String body, String type, Map<String, String> headers)
			throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				c.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type + "; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getResponseCode does not throw on 4xx or 5xx; those bodies are read from the error
		// stream, which may be null.
		int code = c.getResponseCode();
		lastHeaders = c.getHeaderFields();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					b.write(buf, 0, n);
				}
			}
		}
		return new String[] { String.valueOf(code), new String(b.toByteArray(), StandardCharsets.UTF_8) };
	}

	/**
	 * BigInteger with signum 1 treats the digest as positive, and %040x restores the leading zeros
	 * it drops, always giving 40 lowercase hex digits.
	 */
	static String sha1(String s) throws Exception {
		return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))));
	}

	/**
	 * RSA with PKCS#1 v1.5 padding, output as two lowercase hex digits per byte; the random
	 * padding makes each call's output different.
	 */
	static String encrypt(String s) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, publicKey);
		StringBuilder hex = new StringBuilder();
		for (byte x : c.doFinal(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", x));
		}
		return hex.toString();
	}

	/** As the pages' script sends a password: the reversed text encrypted, marked "_encrypted". */
	static String jsEncrypt(String s) throws Exception {
		// "abc" becomes encrypt("cba") + "_encrypted".
		return encrypt(new StringBuilder(s).reverse().toString()) + "_encrypted";
	}

	/**
	 * The name attribute must be followed directly by the value attribute in double quotes.
	 */
	static String field(String page, String name) {
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
		assertTrue(name + " in " + page, m.find());
		return m.group(1);
	}

	/**
	 * Polls for about ten seconds and returns the first matching href from a message whose first
	 * recipient is the address.
	 */
	static String link(String to, String path) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (MimeMessage m : mail.getReceivedMessages()) {
				// Undoes quoted-printable soft breaks and =3D, then &amp;, so the href can be
				// matched as plain text.
				String body = GreenMailUtil.getBody(m).replace("=\r\n", "").replace("=3D", "=").replace("&amp;", "&");
				Matcher l = Pattern.compile("href=(\\S*" + Pattern.quote(path) + "\\S*?)[ >]").matcher(body);
				if (m.getAllRecipients()[0].toString().equals(to) && l.find()) {
					return l.group(1);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no mail to " + to);
	}

	/**
	 * Looks once, without waiting, and takes the first six-digit run in the first message to this
	 * mobile.
	 */
	static String smsCode(String mobile) {
		for (SmsGateway.Sms s : sms.received()) {
			Matcher m = Pattern.compile("(\\d{6})").matcher(s.content);
			if (s.mobile.contains(mobile) && m.find()) {
				return m.group(1);
			}
		}
		throw new AssertionError("no SMS to " + mobile);
	}

	/**
	 * Runs a single statement with positional parameters on a new connection.
	 */
	static void sql(String sql, Object... args) throws Exception {
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password")); PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				st.setObject(i + 1, args[i]);
			}
			st.execute();
		}
	}

	static int count(String sql, Object... args) throws Exception {
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password")); PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				st.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = st.executeQuery()) {
				// A count(*) query always returns one row, so next() is not checked.
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	/**
	 * The signed-in user's tenant (ta…) differs from the role's (tb…): show, delete and
	 * setRolePerm must each give 0, and the role row stays.
	 */
	@Test
	public void roleOfAnotherTenantIsRefused() throws Exception {
		String u = Long.toString(System.nanoTime() % 1000000000L, 36);
		cas.addUser("ra" + u, "casPw" + u, form("userType", "1", "tenantId", "ta" + u));
		String a = casLogin("ra" + u, "casPw" + u);
		sql("insert into pub_tenant_role (role_id, role_name, role_code, tenant_id) values (?, ?, ?, ?)", "r" + u, "R" + u,
				"r" + u, "tb" + u);
		assertEquals(0, webJson("GET", "role/showRole?roleId=r" + u, null, a).get("status"));
		assertEquals(0, webJson("GET", "role/deleRole?roleId=r" + u, null, a).get("status"));
		assertEquals(0, webJson("POST", "permission/setRolePerm", "{\"roleId\":\"r" + u + "\",\"roleCode\":\"r" + u
				+ "\",\"perms\":[]}", a).get("status"));
		assertEquals(1, count("select count(*) from pub_tenant_role where role_id = ?", "r" + u));
	}

	/**
	 * A role of the user's own tenant holds one permission row; saving a code longer than the
	 * column fails with status 0.
	 */
	@Test
	public void failedPermissionSaveKeepsTheRolesOldPermissions() throws Exception {
		String u = Long.toString(System.nanoTime() % 1000000000L, 36);
		cas.addUser("rk" + u, "casPw" + u, form("userType", "1", "tenantId", "tk" + u));
		String a = casLogin("rk" + u, "casPw" + u);
		sql("insert into pub_tenant_role (role_id, role_name, role_code, tenant_id) values (?, ?, ?, ?)", "r" + u, "R" + u,
				"r" + u, "tk" + u);
		sql("insert into pub_tenant_role_permission (id, role_id, role_code, permission_id, permission_code,"
				+ " permission_type) values (?, ?, ?, ?, ?, ?)", "o" + u, "r" + u, "r" + u, "old" + u, "old", "1");
		String tooLong = String.format("%065d", 0); // the permission code column holds 64
		assertEquals(0, webJson("POST", "permission/setRolePerm", "{\"roleId\":\"r" + u + "\",\"roleCode\":\"r" + u
				+ "\",\"perms\":[{\"authId\":\"n" + u + "\",\"authCode\":\"" + tooLong + "\",\"authType\":\"1\"}]}", a)
				.get("status"));
		// The old permission row is still the only one, so a failed save does not clear it.
		assertEquals(1, count("select count(*) from pub_tenant_role_permission where role_id = ?", "r" + u));
	}

	@Test
	public void passwordLevelFoundByCode() throws Exception {
		// Reaches the web app's Spring context through the first handler of the server's handler
		// collection.
		IPasswordlevelService levels = WebApplicationContextUtils.getWebApplicationContext(((WebAppContext)
				((ContextHandlerCollection) server.getHandler()).getHandlers()[0]).getServletContext())
				.getBean(IPasswordlevelService.class);
		assertEquals("5c5865ce-cf83-4b0d-bc7d-5fae9da95701", levels.getPasswordLevelByCode("default").getPwdlevelId());
	}

	/**
	 * A user is inserted with literal salt and password values, and the reset page is opened
	 * directly without any SMS step.
	 */
	@Test
	public void resetPageNeedsTheSmsCode() throws Exception {
		String u = Long.toString(System.nanoTime() % 1000000000L, 36), mobile = mobile();
		sql("insert into pub_tenant_user (user_id, user_code, user_name, user_mobile, salt, user_password, type_id,"
				+ " user_states) values (?, ?, ?, ?, 's', 'p', 3, 1)", "f" + u, "f" + u, "f" + u, mobile);
		// Without a checked code the page shows status 0 and no userId field.
		String page = get(base + "findpwd/url?telnum=" + mobile);
		assertTrue(page, page.contains("<span id=\"status\">0</span>") && !page.contains("name=\"userId\""));
	}

	/**
	 * A free user with no tenant changes its password through user/password/{code} using a CAS
	 * session, the old password and a randomValue from /pubkey.
	 */
	@Test
	public void userWithoutTenantChangesPassword() throws Exception {
		String u = Long.toString(System.nanoTime() % 1000000000L, 36), salt = PasswordUtils.getSalt();
		cas.addUser("np" + u, "casPw" + u, form("userType", "1"));
		String s = casLogin("np" + u, "casPw" + u);
		sql("insert into pub_tenant_user (user_id, user_code, user_name, user_mobile, salt, user_password, type_id,"
				+ " user_states) values (?, ?, ?, ?, ?, ?, 3, 1)", "n" + u, "n" + u, "n" + u, mobile(), salt,
				PasswordUtils.encodePasswordByUserCode(sha1("Old" + u + "1"), salt, "n" + u));
		Map<?, ?> key = JSON.readValue(get(base + "pubkey"), Map.class);
		// Both passwords go through jsEncrypt; the stored hash was built from the SHA-1 of
		// Old+u+1.
		Map<?, ?> r = webForm("POST", "user/password/n" + u, form("oldPassword", jsEncrypt("Old" + u + "1"), "password",
				jsEncrypt("New" + u + "2"), "randomValue", (String) key.get("randomValue")), s);
		assertEquals(r.toString(), 1, r.get("status"));
	}
}
