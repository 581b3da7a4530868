package com.galnovex.uap.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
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
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.mail.internet.MimeMessage;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.event.EventDispatcher;
import com.galnovex.iuap.event.common.BusinessEvent;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import local.apis.stubs.mailserver.MailServer;
import local.apis.stubs.smsgateway.SmsGateway;

/**
 * The tenant centre as the server program runs it: a tenant created (signed REST call) with an app bought, its admin
 * activated through the mailed link, a user added and granted the app, logging in through /rest/user/validate,
 * changing the password, recovering it by SMS and by mail; a wrong signature refused by the REST sign filter.
 */
public class TenantCentreTest {

	static final ObjectMapper JSON = new ObjectMapper();
	static Server server;
	static String base;
	static GreenMail mail;
	static SmsGateway sms;
	static String appId;
	static String appKey = "k" + Long.toHexString(System.nanoTime());
	static PublicKey publicKey;

	@BeforeClass
	public static void start() throws Exception {
		mail = MailServer.start(12525, "noreply@apis.local", "mailpass");
		sms = new SmsGateway(18901, "apis", "smskey");
		server = launcher.Launcher.start("localhost", 0, new File("."));
		base = "http://localhost:" + launcher.Launcher.port(server) + "/025_tenant/";
		System.setProperty("hostname", base);
		appId = "client" + Long.toHexString(System.nanoTime());
		sql("insert into pub_security_client (client_id, client_key, expired_ts) values (?, ?, ?)", appId, appKey, "0");
		Map<?, ?> key = JSON.readValue(call("GET", base + "pubkey", null, null, null)[1], Map.class);
		publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
				new BigInteger((String) key.get("modulus"), 16), new BigInteger((String) key.get("exponent"), 16)));
	}

	@AfterClass
	public static void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
		sms.stop();
		mail.stop();
	}

	@Test
	public void tenantUserAndPasswordJobs() throws Exception {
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
		String page = get(link(adminMail, "activation/tenant"));
		r = post("activation/tenant", form("userId", field(page, "userId"), "randomValue", field(page, "randomValue"),
				"password", jsEncrypt("Admin" + u + "9")));
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(1, count("select count(*) from pub_tenant where tenant_id = ? and tenant_states = 1", tenantId));

		// job 38: the app reports its initialisation for the tenant on the platform event bus
		assertEquals(1, count("select count(*) from pub_tenant_res where tenant_id = ? and states = 0", tenantId));
		HashMap<String, String> init = new HashMap<String, String>();
		init.put("resCode", app);
		init.put("tenantId", tenantId);
		EventDispatcher.fireEvent(new BusinessEvent("APP", "INIT_COMPLETE", init));
		assertEquals(1, count("select count(*) from pub_tenant_res where tenant_id = ? and states = 1", tenantId));

		// job 28: a user added and granted the app; login check needs a new password first (status 2)
		String userCode = "usr" + u, mobile = mobile(), email = userCode + "@apis.local";
		r = signed("POST", "rest/user/user", form("tenantId", tenantId, "userCode", userCode, "userName", "User " + u,
				"userMobile", mobile, "userEmail", email, "systemId", app, "cuser", adminId));
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(1, count("select count(*) from pub_tenant_user_permission where user_code = ? and res_code = ?",
				userCode, app));
		r = validate(userCode, "apis123456", app);
		assertEquals(r.toString(), 2, r.get("status"));
		r = signed("POST", "rest/user/modifypassword", form("userName", userCode, "userPassword",
				encrypt("apis123456"), "newPassword", encrypt("apis123456")));
		assertEquals("the default password is refused", 0, r.get("status"));
		r = signed("POST", "rest/user/modifypassword", form("userName", userCode, "userPassword",
				encrypt("apis123456"), "newPassword", encrypt("First" + u + "1")));
		assertEquals(r.toString(), 1, r.get("status"));
		r = validate(userCode, "First" + u + "1", app);
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(0, validate(userCode, "wrong" + u + "1", app).get("status"));
		assertEquals("not granted", 0, validate(userCode, "First" + u + "1", "other" + u).get("status"));
		// job 33: the app's buyers and users
		assertEquals(1, signed("GET", "rest/count/tenant?systemCode=" + app, null).get("count"));
		assertEquals(1, signed("GET", "rest/count/system/user?systemCode=" + app + "&tenantId=" + tenantId, null).get("count"));

		// job 21: recovery by SMS code, then by mailed link
		r = post("findpwd/byphone", form("telnum", mobile));
		assertEquals(r.toString(), 1, r.get("status"));
		String code = smsCode(mobile);
		r = post("findpwd/valibyphone", form("telnum", mobile, "message", code));
		assertEquals(r.toString(), 1, r.get("status"));
		page = get((String) r.get("url"));
		r = post("findpwd/pwdupdate", form("userId", field(page, "userId"), "randomValue", field(page, "randomValue"),
				"password", jsEncrypt("Second" + u + "2")));
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(1, validate(userCode, "Second" + u + "2", app).get("status"));
		r = post("findpwd/bymail", form("userEmail", email, "service", "http://app.local/"));
		assertEquals(r.toString(), 1, r.get("status"));
		page = get(link(email, "findpwd/checklink"));
		r = post("findpwd/pwdupdate", form("userId", field(page, "userId"), "randomValue", field(page, "randomValue"),
				"password", jsEncrypt("Third" + u + "3")));
		assertEquals(r.toString(), 1, r.get("status"));
		assertEquals(1, validate(userCode, "Third" + u + "3", app).get("status"));
		assertEquals(0, validate(userCode, "Second" + u + "2", app).get("status"));

		// job 12: more wrong passwords than the level allows (5) lock the account, even for the right one
		for (int i = 0; i < 5; i++) {
			validate(userCode, "wrong" + u + "1", app);
		}
		r = validate(userCode, "Third" + u + "3", app);
		assertEquals(r.toString(), 0, r.get("status"));
		assertTrue(r.toString(), String.valueOf(r.get("msg")).contains("锁定"));
	}

	@Test
	public void restSignFilterRefusesWrongSignature() throws Exception {
		String url = base + "rest/user/isusercodeexist/nobody?appId=" + appId + "&ts=" + System.currentTimeMillis();
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", "wrong");
		assertEquals("400", call("GET", url, null, null, headers)[0]);
		assertEquals("unsigned", "400", call("GET", base + "rest/user/isusercodeexist/nobody", null, null, null)[0]);
		headers.put("sign", sign(url, null));
		assertEquals("200", call("GET", url, null, null, headers)[0]);
		url = base + "rest/user/isusercodeexist/nobody?appId=" + appId + "&ts=" + (System.currentTimeMillis() - 600000);
		headers.put("sign", sign(url, null));
		assertEquals("outdated", "400", call("GET", url, null, null, headers)[0]);
	}

	@Test
	public void casClientGuardsAdminPagesOnly() throws Exception {
		// job 42: pages are sent to the CAS login unless the URL contains one of the ignore patterns
		HttpURLConnection c = (HttpURLConnection) new URL(base + "web/tenant/index").openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").contains("/cas/login?service="));
		assertEquals("200", call("GET", base + "activation/tenant", null, null, null)[0]);
	}

	// ---- helpers ----

	static Map<?, ?> validate(String user, String password, String systemId) throws Exception {
		return signed("POST", "rest/user/validate", form("userName", user, "userPassword", encrypt(sha1(password)),
				"systemId", systemId));
	}

	static String mobile() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	static Map<String, String> form(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static String sign(String url, Map<String, String> params) throws Exception {
		SignProp prop = SignPropGenerator.genSignProp(url);
		prop.setPostParamsStr(params == null ? "" : PostParamsHelper.genParamsStr(params));
		return HMACDigestUtils.hmac(prop, appKey, null);
	}

	static Map<?, ?> signed(String method, String path, Map<String, String> params) throws Exception {
		String url = base + path + (path.contains("?") ? "&" : "?") + "appId=" + appId + "&ts=" + System.currentTimeMillis();
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", sign(url, params));
		String[] res = call(method, url, encode(params), "application/x-www-form-urlencoded", headers);
		assertEquals(res[1], "200", res[0]);
		return JSON.readValue(res[1], Map.class);
	}

	static Map<?, ?> signedJson(String path, String json) throws Exception {
		String url = base + path + "?appId=" + appId + "&ts=" + System.currentTimeMillis();
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", sign(url, null));
		String[] res = call("POST", url, json, "application/json", headers);
		assertEquals(res[1], "200", res[0]);
		return JSON.readValue(res[1], Map.class);
	}

	static Map<?, ?> post(String path, Map<String, String> params) throws Exception {
		String[] res = call("POST", base + path, encode(params), "application/x-www-form-urlencoded", null);
		assertEquals(res[1], "200", res[0]);
		return JSON.readValue(res[1], Map.class);
	}

	static String get(String url) throws Exception {
		String[] res = call("GET", url, null, null, null);
		assertEquals(res[1], "200", res[0]);
		return res[1];
	}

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
		int code = c.getResponseCode();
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

	static String sha1(String s) throws Exception {
		return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))));
	}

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
		return encrypt(new StringBuilder(s).reverse().toString()) + "_encrypted";
	}

	static String field(String page, String name) {
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
		assertTrue(name + " in " + page, m.find());
		return m.group(1);
	}

	static String link(String to, String path) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (MimeMessage m : mail.getReceivedMessages()) {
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

	static String smsCode(String mobile) {
		for (SmsGateway.Sms s : sms.received()) {
			Matcher m = Pattern.compile("(\\d{6})").matcher(s.content);
			if (s.mobile.contains(mobile) && m.find()) {
				return m.group(1);
			}
		}
		throw new AssertionError("no SMS to " + mobile);
	}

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
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
