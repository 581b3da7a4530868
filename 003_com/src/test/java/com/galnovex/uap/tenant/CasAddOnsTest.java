/*
 * Runs the CAS add-ons against a real PostgreSQL database and the sibling tenant-centre webapp.
 * setUp applies that webapp's schema, loads tenant-cas-context.xml and inserts one active tenant,
 * one bought application and three users who share one password; one of them is locked. Every row
 * carries the per-run suffix u and nothing is deleted afterwards, which keeps runs against the
 * same database apart. Tests run in name order, so the forced change on changerId comes first, and
 * the SSO check test, which deletes userId's grants, runs after the password login test. Each
 * login first installs a fresh Web Flow request context, because the handler reports refusals
 * through flow scope.
 */
package com.galnovex.uap.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.jasig.cas.CentralAuthenticationService;
import org.jasig.cas.authentication.DefaultAuthenticationBuilder;
import org.jasig.cas.authentication.HandlerResult;
import org.jasig.cas.authentication.ModifyPWFailedException;
import org.jasig.cas.authentication.PreventedException;
import org.jasig.cas.authentication.UsernamePasswordCredential;
import org.jasig.cas.authentication.principal.DefaultPrincipalFactory;
import org.jasig.cas.ticket.TicketGrantingTicketImpl;
import org.jasig.cas.ticket.support.NeverExpiresExpirationPolicy;
import org.jasig.cas.web.flow.TicketGrantingTicketCheckAction;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.webflow.execution.RequestContextHolder;
import org.springframework.webflow.test.MockRequestContext;
import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;

import com.galnovex.uap.tenant.utils.PasswordUtils;
import com.galnovex.uap.tenant.utils.TenantAuthenticationHandler;
import com.galnovex.uap.tenant.utils.UserValidate;
import com.galnovex.uap.tenant.web.filter.security.SSORestFulSecurityFilter;

import uap.web.cache.CacheManager;
import uap.web.core.ContextHolder;
import uap.web.utils.RSAUtils;

/**
 * The CAS server's part around the tenant add-ons: the add-ons' Spring configuration is loaded as the CAS
 * deployer configuration would import it; the login form's credential goes to TenantAuthenticationHandler inside a
 * Web Flow request context; the SSO check action runs on a request context holding the resulting TGT.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CasAddOnsTest {

	static ClassPathXmlApplicationContext context;
	static JdbcTemplate jdbc;
	/**
	 * Per-run suffix: nanoTime modulo one billion in base 36, at most six characters. A remainder
	 * of 123456789 gives 21i3v9, so ids such as t21i3v9 and u21i3v9.
	 */
	static String u = Long.toString(System.nanoTime() % 1000000000L, 36);
	static String tenantId = "t" + u, userId = "u" + u, lockedId = "l" + u, changerId = "c" + u, app = "cas" + u;

	@BeforeClass
	public static void setUp() throws Exception {
		// Connection settings fall back to a local database only when no -D property of the same
		// name is set, so a run can point elsewhere.
		String[][] defaults = { { "db.url", "jdbc:postgresql://localhost:5432/apis" }, { "db.user", "apis" },
				{ "db.password", "apis" } };
		for (String[] d : defaults) {
			if (System.getProperty(d[0]) == null) {
				System.setProperty(d[0], d[1]);
			}
		}
		// The schema path is relative to the working directory, so the tests must run from this
		// module's directory beside 025_tenant.
		launcher.Launcher.runSql(new String(Files.readAllBytes(new File("../025_tenant/src/main/webapp/WEB-INF/schema.sql")
				.toPath()), StandardCharsets.UTF_8));
		context = new ClassPathXmlApplicationContext("tenant-cas-context.xml");
		jdbc = context.getBean("jdbcTemplateDao", JdbcTemplate.class);
		jdbc.update("insert into pub_tenant (tenant_id, tenant_name, tenant_code, tenant_states) values (?, ?, ?, 1)",
				tenantId, "CAS " + u, tenantId);
		// The application is a resource registered in pub_res_tenant with need_tenant 1 and bought
		// by the tenant through pub_tenant_res with a validity window spanning the present.
		jdbc.update("insert into pub_auth_res (res_id, res_code, res_name, type_id, parent_res_id) values (?, ?, ?, '0', '-1')",
				"r" + u, app, app);
		jdbc.update("insert into pub_res_tenant (res_code, need_tenant) values (?, 1)", app);
		jdbc.update("insert into pub_tenant_res (id, tenant_id, res_id, res_code, begin_date, end_date, states) "
				+ "values (?, ?, ?, ?, '2020-01-01 00:00:00', '2099-01-01 00:00:00', 1)", "tr" + u, tenantId, "r" + u, app);
		// The verify row is shared by all runs, so a row left by an earlier run makes this insert
		// do nothing instead of failing setUp.
		jdbc.update("insert into pub_verify (verify_code, verify_url) values ('tenant', 'http://localhost/025_tenant/') "
				+ "on conflict do nothing");
		for (String id : new String[] { userId, lockedId, changerId }) {
			// Each user gets its own salt. The stored password is built the way
			// TenantPasswordEncoder.encode(salt, password, userCode) builds it: the hex SHA-1 of
			// the plain text, then encodePasswordByUserCode with the salt and the user code, which
			// here equals the id.
			String salt = PasswordUtils.getSalt();
			jdbc.update("insert into pub_tenant_user (user_id, user_code, user_name, tenant_id, type_id, user_states, salt, "
					+ "user_password, pwdstarttime) values (?, ?, ?, ?, 3, 1, ?, ?, to_char(now(), 'YYYY-MM-DD HH24:MI:SS'))",
					id, id, id, tenantId, salt, PasswordUtils.encodePasswordByUserCode(sha1("Pass" + u + "1"), salt, id));
			// Every user, the locked one included, is granted the application; the SSO check test
			// later removes userId's grant.
			jdbc.update("insert into pub_tenant_user_permission (id, tenant_id, user_id, user_code, res_id, res_code) "
					+ "values (?, ?, ?, ?, ?, ?)", "p" + id, tenantId, id, id, "r" + u, app);
		}
		// the admin locked this one (status 1)
		jdbc.update("insert into pub_user_exstatus (userex_id, tenant_id, user_id, exstatuscode, extime) values (?, ?, ?, 1, now())",
				"x" + u, tenantId, lockedId);
	}

	@AfterClass
	public static void tearDown() {
		// Only the context is closed; the inserted rows stay, kept apart by the suffix.
		context.close();
	}

	static String sha1(String s) {
		// Hex SHA-1 of the default-charset bytes, the same digest
		// TenantPasswordEncoder.encode(String) produces.
		return Encodes.encodeHex(Digests.sha1(s.getBytes()));
	}

	/** The login form's fields as the login web flow binds them (password RSA-encrypted by the page). */
	static UsernamePasswordCredential credential(String user, String password) {
		// Each call uses a fresh random value. It is cached under tmp_sso_random_ plus itself for
		// 600 seconds and sent in the form, so each credential has its own cached value.
		String random = UUID.randomUUID().toString();
		context.getBean(CacheManager.class).setex("tmp_sso_random_" + random, random, 600);
		// The form carries the encrypted SHA-1 hex of the password. Verify code tenant matches the
		// pub_verify row from setUp, and sysid names the bought application.
		UsernamePasswordCredential c = new UsernamePasswordCredential(user, page(sha1(password)));
		c.setVerify_code("tenant");
		c.setIs_security_ca("0");
		c.setRandomvalue(random);
		c.setSysid(app);
		return c;
	}

	/** A text RSA-encrypted by the page's script (which encrypts the reversed text). */
	static String page(String text) {
		// Reverses, encrypts, then appends the _encrypted marker; for abc the encrypted text is
		// cba.
		return RSAUtils.encryptString(new StringBuilder(text).reverse().toString()) + "_encrypted";
	}

	@Test
	public void passwordLoginThroughTheHandler() throws Exception {
		TenantAuthenticationHandler handler = context.getBean(TenantAuthenticationHandler.class);
		MockRequestContext flow = new MockRequestContext();
		// The handler writes modifyPW_msg into flow scope, so the context must be set before
		// authenticate and then read from this same object.
		RequestContextHolder.setRequestContext(flow);

		UsernamePasswordCredential c = credential(userId, "Pass" + u + "1");
		HandlerResult result = handler.authenticate(c);
		assertEquals(userId, result.getPrincipal().getId());
		// Besides returning the principal, a successful login must set the credential's tenant id
		// and stamp last_login_date on the user row.
		assertEquals(tenantId, c.getTenantid());
		assertEquals(1, jdbc.queryForObject("select count(*) from pub_tenant_user where user_id = ? and last_login_date is not null",
				Integer.class, userId).intValue());

		try {
			// Right password, but the user has a lock row in pub_user_exstatus: the login is
			// refused with PreventedException, and the flow-scope message mentions the lock.
			handler.authenticate(credential(lockedId, "Pass" + u + "1"));
			fail("locked user logged in");
		} catch (PreventedException e) {
			assertTrue(String.valueOf(flow.getFlowScope().get("modifyPW_msg")).contains("锁定"));
		}
		try {
			// A wrong password for an unlocked user gives PreventedException with the generic
			// wrong-user-name-or-password message.
			handler.authenticate(credential(userId, "Wrong" + u + "1"));
			fail("wrong password accepted");
		} catch (PreventedException e) {
			assertEquals("用户名或密码错误", flow.getFlowScope().get("modifyPW_msg"));
		}
	}

	@Test
	public void ssoCheckActionGrantsBoughtAndPermittedApps() throws Exception {
		// the server logs the user in and makes the TGT, its principal carrying the attributes the handler set
		RequestContextHolder.setRequestContext(new MockRequestContext());
		UsernamePasswordCredential c = credential(userId, "Pass" + u + "1");
		HandlerResult result = context.getBean(TenantAuthenticationHandler.class).authenticate(c);
		// getAttrparam must be non-null after a successful login, or this copy throws; the
		// principal gets those attributes plus the credential's tenant id under tenantId.
		Map<String, Object> attributes = new HashMap<String, Object>(c.getAttrparam());
		attributes.put("tenantId", c.getTenantid());
		final TicketGrantingTicketImpl tgt = new TicketGrantingTicketImpl("TGT-" + u, new DefaultAuthenticationBuilder(
				new DefaultPrincipalFactory().createPrincipal(userId, attributes)).addCredential(result.getCredentialMetaData())
				.addSuccess(result.getHandlerName(), result).build(), new NeverExpiresExpirationPolicy());
		// getTicket with this TGT's id returns the TGT; any other id, and every other method,
		// returns null.
		CentralAuthenticationService cas = (CentralAuthenticationService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { CentralAuthenticationService.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getTicket".equals(method.getName()) && tgt.getId().equals(args[0]) ? tgt : null;
					}
				});
		TicketGrantingTicketCheckAction action = new TicketGrantingTicketCheckAction(cas);

		// No TGT id in flow scope gives notExists; a bought and granted application gives valid;
		// an application the tenant never bought gives invalid.
		assertEquals("notExists", action.execute(new MockRequestContext()).getId());
		assertEquals("valid", action.execute(request(tgt.getId(), app)).getId());
		assertEquals("not bought", "invalid", action.execute(request(tgt.getId(), "none" + u)).getId());
		// Removing the grant rows is the only change from the valid check, so the invalid result
		// below comes from the missing grant.
		jdbc.update("delete from pub_tenant_user_permission where user_id = ?", userId);
		assertEquals("not permitted", "invalid", action.execute(request(tgt.getId(), app)).getId());
	}

	/**
	 * The forced change: the SMS code the user typed checked at the tenant centre (validatePhoneCode.url), then the
	 * old and new password (as the change form encrypts them) sent there in a signed call (modifyPW.rest.url).
	 */
	@Test
	public void forcedChangeChecksTheSmsCodeAtTheTenantCentre() throws Exception {
		// Port 0 lets the server pick a free port. The add-ons are pointed at it through system
		// properties, which CasPropertyUtil reads before cas.properties.
		Server server = launcher.Launcher.start("localhost", 0, new File("../025_tenant"));
		try {
			String base = "http://localhost:" + launcher.Launcher.port(server) + "/025_tenant/";
			System.setProperty("validatePhoneCode.url", base + "findpwd/valibyphone");
			System.setProperty("modifyPW.rest.url", base + "rest/user/modifypassword");
			System.setProperty("pubkey.rest.url", base + "pubkey");
			// the CAS server's signing key (SignMake's client.credential.path), known to the tenant centre's sign filter
			File key = File.createTempFile("authfile", ".txt");
			key.deleteOnExit();
			// The same appId and key pair is registered in pub_security_client with expired_ts 0.
			Files.write(key.toPath(), ("appId=cas" + u + "\nkey=k" + u + "\n").getBytes(StandardCharsets.UTF_8));
			System.setProperty("client.credential.path", key.getPath());
			jdbc.update("insert into pub_security_client (client_id, client_key, expired_ts) values (?, ?, '0')", "cas" + u, "k" + u);
			// A unique mobile per run, eleven characters: the fixed prefix plus the nanoTime
			// remainder zero-padded to eight digits. The SMS code is cached under findpwdbyphone
			// plus that mobile for 120 seconds.
			String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
			jdbc.update("update pub_tenant_user set user_mobile = ? where user_id = ?", mobile, changerId);
			context.getBean(CacheManager.class).setex("findpwdbyphone" + mobile, "135790", 120);
			MockRequestContext flow = new MockRequestContext();
			RequestContextHolder.setRequestContext(flow);
			UsernamePasswordCredential c = credential(changerId, "Pass" + u + "1");
			c.setPhoneNum(mobile);
			c.setPhoneCode("135790");
			// Unlike the login form, the change form encrypts the plain passwords rather than
			// their SHA-1.
			c.setPassword(page("Pass" + u + "1"));
			c.setNewpass(page("Next" + u + "2"));
			String answer = UserValidate.modifyPW(c);
			// The answer is the tenant centre's JSON body, which must report status 1.
			assertTrue(answer, answer.contains("\"status\":1"));
			// A code that differs from the cached one must make validatePhoneCode throw
			// ModifyPWFailedException and put the wrong-code message in flow scope.
			c.setPhoneCode("000000");
			try {
				UserValidate.validatePhoneCode(c);
				fail("wrong SMS code accepted");
			} catch (ModifyPWFailedException e) {
				assertTrue(String.valueOf(flow.getFlowScope().get("modifyPW_msg")).contains("验证码输入错误"));
			}
		} finally {
			server.stop();
			// the tenant centre took the (in a CAS server: its own) ContextHolder of this JVM
			ContextHolder.setContext(context);
		}
		RequestContextHolder.setRequestContext(new MockRequestContext());
		// Logging in with the new password after the server stops proves the change reached the
		// user row this context reads.
		assertEquals(changerId, context.getBean(TenantAuthenticationHandler.class).authenticate(
				credential(changerId, "Next" + u + "2")).getPrincipal().getId());
	}

	/** The add-ons' REST sign filter (web-fragment.xml, /rest/*) passes a signed fresh call and refuses one without ts. */
	@Test
	public void ssoSignFilterWantsAFreshTimestamp() throws Exception {
		jdbc.update("insert into pub_security_client (client_id, client_key, expired_ts) values (?, ?, '0')", "sso" + u, "k" + u);
		// A signed call with a current timestamp passes through to the chain (200); the same call
		// without ts gets 400 from the filter itself.
		assertEquals(200, filter("appId=sso" + u + "&ts=" + System.currentTimeMillis()));
		assertEquals("no ts", 400, filter("appId=sso" + u));
	}

	/** A signed GET of /rest/user through the filter: the chain's 200, or the status the filter set. */
	static int filter(final String query) throws Exception {
		// The signature is an HMAC, keyed with this run's client key, over the sign string built
		// from the full URL and query, so the request proxy must report that same URL and query.
		final String sign = HMACDigestUtils.hmac(SignPropGenerator.genSignProp("http://localhost/rest/user?" + query), "k" + u, null);
		// A one-element array lets the anonymous handlers write the status; it stays 0 if neither
		// setStatus nor the chain runs.
		final int[] status = { 0 };
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(CasAddOnsTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						String n = method.getName(), a = args == null ? null : String.valueOf(args[0]);
						if ("getHeader".equals(n)) {
							return "sign".equals(a) ? sign : null;
						}
						if ("getParameter".equals(n)) {
							// Parameters are found by the prefix name= in the query split on &.
							// For appId=ssoX&ts=17, getParameter(ts) gives 17, and a missing name
							// gives null.
							for (String kv : query.split("&")) {
								if (kv.startsWith(a + "=")) {
									return kv.substring(a.length() + 1);
								}
							}
							return null;
						}
						// Only the URL, the query string and the GET method are answered besides
						// header and parameters; every other request method returns null.
						return "getRequestURL".equals(n) ? new StringBuffer("http://localhost/rest/user")
								: "getQueryString".equals(n) ? query : "getMethod".equals(n) ? "GET" : null;
					}
				});
		// The writer's output is discarded; it only receives any body the filter writes.
		final PrintWriter out = new PrintWriter(new StringWriter());
		HttpServletResponse rsp = (HttpServletResponse) Proxy.newProxyInstance(CasAddOnsTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Only setStatus is recorded, and getWriter is the only call with a
						// non-null answer.
						if ("setStatus".equals(method.getName())) {
							status[0] = (Integer) args[0];
						}
						return "getWriter".equals(method.getName()) ? out : null;
					}
				});
		new SSORestFulSecurityFilter().doFilter(req, rsp, new FilterChain() {
			@Override
			public void doFilter(ServletRequest request, ServletResponse response) {
				// Reaching the chain counts as 200.
				status[0] = 200;
			}
		});
		return status[0];
	}

	static MockRequestContext request(String tgt, String sysid) {
		MockRequestContext r = new MockRequestContext();
		r.getFlowScope().put("ticketGrantingTicketId", tgt);
		r.putRequestParameter("sysid", sysid);
		return r;
	}
}
