/*
 * Exercises the /core dispatcher of the shared test server by posting envelopes built with
 * UmpTestServer.envelope and decoding the replies through call. The tests cover device
 * registration, common-service calls to controller actions, refusal of non-controller classes, the
 * start hook with per-page web sessions, demo logins and collaboration services against the back
 * office, and routing of other service ids to the test app's gateway. They also cover app request
 * and response filters and the device limit. The last two tests build a WebContext directly over a
 * proxy request and reset the runtime environment afterwards, because that context is registered
 * for the thread.
 */
package com.galnovex.uap.ump.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galnovex.uap.um.security.UMProtocolManager;
import com.galnovex.uap.um.weixin.util.MessageCacheManager;
import com.galnovex.uap.um.weixin.vo.RequestTextMessage;
import com.galnovex.uap.ump.cache.UmpCacheManager;
import com.galnovex.uap.ump.common.UmpRuntimeEnvironment;
import com.galnovex.uap.ump.common.UmpState;
import com.galnovex.uap.ump.common.WebContext;
import com.galnovex.uap.ump.common.WebSession;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.junit.Test;

/** Mobile gateway dispatcher (/core): device registration, common service (Ajax action, demo controllers), gateway services. */
public class UmpDispatcherServletTest {

	/**
	 * Encodes data with the encryption chosen by tp and posts it as the form fields tp and data,
	 * then checks that the reply echoes tp. The reply's data may be a plain JSON object or an
	 * encoded string. Only the string form is decoded, with the same encryption.
	 */
	public static JSONObject call(String tp, JSONObject data) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("tp", tp);
		form.put("data", UMProtocolManager.getEncryption(tp).encode(data.toString()));
		String[] r = UmpTestServer.post("/core/", form, null);
		assertEquals("200", r[0]);
		JSONObject reply = new JSONObject(r[1]);
		assertEquals(tp, reply.getString("tp"));
		Object d = reply.get("data");
		return d instanceof JSONObject ? (JSONObject) d : new JSONObject(UMProtocolManager.getEncryption(tp).decode((String) d));
	}

	/**
	 * Builds an appcontext for the fixed device umptest-dev-1 with password "secret"; tests
	 * override pass where a login needs another one.
	 */
	static JSONObject app(String appid, String user) throws Exception {
		return new JSONObject().put("appid", appid).put("user", user).put("pass", "secret").put("devid", "umptest-dev-1");
	}

	@Test
	public void registersDeviceAndCallsCommonServiceAction() throws Exception {
		JSONObject send = UmpTestServer.envelope("umCommonService", "umptest-dev-1", app(UmpTestServer.APP, "alice"),
				new JSONObject().put("viewid", "com.galnovex.uap.um.controller.WeixinDemoController").put("actionname", "sendMsg")
						.put("params", new JSONObject().put("username", "wx-alice").put("msg", "hello").toString()));
		// Uses tp "des" so the round trip goes through that encryption; the callback "cb1" is
		// echoed from the servicecontext that envelope fills in.
		JSONObject reply = call("des", send);
		assertEquals("cb1", reply.getString("callback"));
		assertEquals("true", reply.getJSONObject("resultctx").getString("flag"));
		// The call registered the device, and its row now names the calling user.
		List<String> dev = UmpTestServer.column("select usercode from ump_sm_deviceinfo where id=?", "umptest-dev-1");
		assertEquals("alice", dev.get(0));
		assertEquals("hello", MessageCacheManager.getResMessageMap().get("wx-alice").getContent());

		// a received WeChat message is handed out once, with the sender's nickname
		RequestTextMessage in = new RequestTextMessage();
		in.setFromUserName("wx-bob");
		in.setContent("hi there");
		// The message is keyed by the sender. getMsg hands it out and removes it, so the second
		// getMsg call returns an empty list.
		MessageCacheManager.getReqMessageMap().put("wx-bob", in);
		JSONObject getMsg = new JSONObject().put("viewid", "com.galnovex.uap.um.controller.WeixinDemoController")
				.put("actionname", "getMsg").put("params", "{}");
		reply = call("none", UmpTestServer.envelope("umCommonService", "umptest-dev-1", app(UmpTestServer.APP, "alice"), getMsg));
		JSONObject msg = reply.getJSONObject("resultctx").getJSONArray("msgs").getJSONObject(0);
		assertEquals("hi there", msg.getString("msg"));
		assertEquals("wx-bob", msg.getString("nickname"));
		reply = call("none", UmpTestServer.envelope("umCommonService", "umptest-dev-1", app(UmpTestServer.APP, "alice"), getMsg));
		assertEquals(0, reply.getJSONObject("resultctx").getJSONArray("msgs").length());
	}

	@Test
	public void commonServiceCallsOnlyControllerClasses() throws Exception {
		// StringBuilder has an indexOf method but is not a controller, so the dispatcher refuses
		// the call with code 0.
		JSONObject notController = new JSONObject().put("viewid", "java.lang.StringBuilder").put("actionname", "indexOf")
				.put("params", "{}");
		JSONObject reply = call("none", UmpTestServer.envelope("umCommonService", "umptest-dev-1", app(UmpTestServer.APP, "alice"),
				notController));
		assertEquals("0", reply.getString("code"));
	}

	@Test
	public void startHookRanAndRequestsKeepPageWebSessions() throws Exception {
		// Starts the server if needed; its state may still be changing, so the loop waits at most
		// 50 × 100 ms for STARTED.
		UmpTestServer.base();
		for (int i = 0; i < 50 && UmpRuntimeEnvironment.getUmpState() != UmpState.STARTED; i++) {
			Thread.sleep(100);
		}
		assertEquals(UmpState.STARTED, UmpRuntimeEnvironment.getUmpState());
		assertEquals("/001_com", UmpRuntimeEnvironment.getUmpServletContext().getContextPath());

		// the request filter's web context keeps a web session per page (appUniqueId_pageId) in the session cache
		Map<String, String> form = new HashMap<String, String>();
		form.put("tp", "none");
		form.put("data", UmpTestServer.envelope("umCommonService", "umptest-dev-1", app(UmpTestServer.APP, "alice"),
				new JSONObject().put("viewid", "com.galnovex.uap.um.controller.WeixinDemoController").put("actionname", "sendMsg")
						.put("params", new JSONObject().put("username", "wx-carol").put("msg", "m").toString())).toString());
		form.put("pageId", "main");
		form.put("appUniqueId", "umptest-app");
		String[] r = UmpTestServer.post("/core/", form, null);
		assertEquals("200", r[0]);
		// Takes the session id from Set-Cookie: the text before the first ';', after '=', and
		// before any '.' suffix. For example, "JSESSIONID=abc.node0; Path=/" gives "abc".
		String sid = r[2].split(";")[0].split("=")[1].split("\\.")[0];
		// The cache key is WEB_SESSION_PRE plus appUniqueId, an underscore and pageId, as sent in
		// the form.
		WebSession ws = (WebSession) UmpCacheManager.getSessionCache(sid).get(WebContext.WEB_SESSION_PRE + "umptest-app_main");
		assertEquals("main", ws.getOriginalParameter("pageId"));
		assertEquals("umptest-app", ws.getAttribute(WebContext.APP_UNIQUE_ID));
	}

	@Test
	public void hrDemoLogsIntoTheBackOfficeOfAppA07001() throws Exception {
		JSONObject login = new JSONObject().put("viewid", "com.galnovex.uap.um.controller.HRLoginDemoController")
				.put("actionname", "loginNCSystem").put("params", "{}");
		// With pass "demo" the HR login succeeds and returns the group id. The repeat call keeps
		// app()'s default "secret" and gets code 0.
		JSONObject reply = call("none", UmpTestServer.envelope("umCommonService", "umptest-dev-1",
				app(UmpTestServer.APP, "demo").put("pass", "demo"), login));
		assertEquals("1", reply.getString("code"));
		assertEquals("G001", reply.getString("resultctx"));
		reply = call("none", UmpTestServer.envelope("umCommonService", "umptest-dev-1", app(UmpTestServer.APP, "demo"), login));
		assertEquals("0", reply.getString("code"));
	}

	/**
	 * Wraps params as a JSON string in the servicecontext and returns only the reply's resultctx.
	 * Calls that should fail at dispatcher level are checked through call instead.
	 */
	static JSONObject xt(String serviceid, JSONObject app, JSONObject params) throws Exception {
		return call("none", UmpTestServer.envelope(serviceid, "umptest-dev-1", app, new JSONObject().put("params", params.toString())))
				.getJSONObject("resultctx");
	}

	/**
	 * The service returns the page address URL-encoded, so it is decoded before opening; any
	 * answer other than 200 fails the test.
	 */
	static String fetch(String encodedUrl) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(URLDecoder.decode(encodedUrl, "UTF-8")).openConnection();
		assertEquals(200, c.getResponseCode());
		return UmpTestServer.body(c);
	}

	@Test
	public void xtServicesOfTheDemoAppReachTheCollaborationBackOffice() throws Exception {
		JSONObject app = app(UmpTestServer.APP, "demo").put("pass", "demo");
		JSONObject login = xt("xtLoginService", app, new JSONObject());
		assertEquals("1", login.getString("resultcode"));
		// Later collaboration calls need the user and group ids from the login, so they are added
		// to the shared appcontext.
		app.put("userid", login.getString("userid")).put("groupid", login.getString("groupid"));

		JSONObject pwd = new JSONObject().put("usrid", login.getString("userid")).put("groupid", login.getString("groupid"));
		// Changes the password to demo2, checks that the old one is refused and the new one
		// accepted, then restores "demo" for other tests that log in as demo.
		xt("xtChangeUserPwdService", app, pwd.put("password", "demo2"));
		assertEquals("0", call("none", UmpTestServer.envelope("xtLoginService", "umptest-dev-1", app, new JSONObject())).getString("code"));
		assertEquals("1", xt("xtLoginService", app.put("pass", "demo2"), new JSONObject()).getString("resultcode"));
		xt("xtChangeUserPwdService", app, pwd.put("password", "demo"));

		JSONObject logout = new JSONObject().put("token", login.getString("token"));
		assertEquals("1", xt("xtLogoutService", app, logout).getString("resultcode"));
		// A second logout with the same token is answered with resultcode "1002".
		assertEquals("1002", xt("xtLogoutService", app, logout).getString("resultcode"));

		// Published pages are written under src/main/webapp/xtinfo, and the finally block removes
		// them.
		File xtinfo = new File("src/main/webapp/xtinfo");
		try {
			JSONObject info = xt("xtInfoDetailService", app, new JSONObject().put("infoid", "notice1"));
			assertEquals("1", info.getString("resultcode"));
			assertTrue(fetch(info.getString("url")).contains("The office is closed"));
			assertTrue(new File(xtinfo, "notice1/notice.css").isFile());
			assertEquals("0", xt("xtInfoDetailService", app, new JSONObject().put("infoid", "nosuch")).getString("resultcode"));

			// Word 97 document (.doc) published as HTML
			JSONObject word = xt("xtWordInfoDetailService", app, new JSONObject().put("infoid", "notice2"));
			assertEquals("1", word.getString("resultcode"));
			assertTrue(fetch(word.getString("url")).contains("Meeting notice"));
		} finally {
			// Files are deleted before their folders and xtinfo itself ("") last, because
			// File.delete removes only empty directories.
			for (String f : new String[] { "notice1/notice.css", "notice1", "notice1.html", "notice2/notice2.html",
					"notice2/notice2.doc", "notice2/image", "notice2", "" }) {
				new File(xtinfo, f).delete();
			}
		}
	}

	@Test
	public void routesOtherServicesToGatewayOfTheApp() throws Exception {
		JSONObject reply = call("none", UmpTestServer.envelope("orderQueryService", "umptest-dev-1",
				app(UmpTestServer.TEST_APP, "bob"), new JSONObject()));
		// The result matches what TestBackOffice.orders builds for user bob.
		assertEquals("bob-1", reply.getJSONObject("resultctx").getJSONArray("orders").getString(0));

		JSONObject wrong = app(UmpTestServer.TEST_APP, "bob").put("pass", "bad");
		// A wrong password makes the gateway login fail, and the dispatcher answers code 0.
		reply = call("none", UmpTestServer.envelope("xtSsoLoginService", "umptest-dev-1", wrong, new JSONObject()));
		assertEquals("0", reply.getString("code"));
	}

	@Test
	public void appRequestFiltersRunBeforeTheService() throws Exception {
		// Reads the counter first, because COUNT is static and shared by every call to the test
		// app during the run.
		int seen = CountingResponseFilter.COUNT.get();
		JSONObject reply = call("none", UmpTestServer.envelope("orderQueryService", "umptest-dev-1",
				app(UmpTestServer.TEST_APP, "bob").put("blocked", "1"), new JSONObject()));
		// BlockingAppFilter throws when the appcontext has blocked="1". The service is not
		// reached, so the response filter count stays unchanged.
		assertEquals("MaFilter has exception!", reply.getString("msg"));
		assertTrue(!reply.getString("code").equals("1"));
		assertEquals(seen, CountingResponseFilter.COUNT.get());
		call("none", UmpTestServer.envelope("orderQueryService", "umptest-dev-1", app(UmpTestServer.TEST_APP, "bob"),
				new JSONObject()));
		// An unblocked call passes through the response filter exactly once.
		assertEquals(seen + 1, CountingResponseFilter.COUNT.get());
	}

	@Test
	public void refusesDevicesBeyondTheUnlicensedDefault() throws Exception {
		// the licence server refuses, so the code's own default of 10 devices applies
		UmpTestServer.sql("delete from ump_sm_deviceinfo where id like 'umptest-fill-%'");
		// Counts the devices other than the new one, then the loop fills with flag-1 rows up to
		// 10. For example, with 4 existing rows it inserts umptest-fill-4 to umptest-fill-9.
		int have = Integer.parseInt(UmpTestServer.column("select count(*) from ump_sm_deviceinfo where id <> 'umptest-dev-new'").get(0));
		UmpTestServer.sql("delete from ump_sm_deviceinfo where id = 'umptest-dev-new'");
		try {
			for (int i = have; i < 10; i++) {
				UmpTestServer.sql("insert into ump_sm_deviceinfo(id, flag) values(?, '1')", "umptest-fill-" + i);
			}
			JSONObject reply = call("none", UmpTestServer.envelope("orderQueryService", "umptest-dev-new",
					app(UmpTestServer.TEST_APP, "bob").put("devid", "umptest-dev-new"), new JSONObject()));
			// With 10 devices already present, the new device is refused and not stored.
			assertEquals("0", reply.getString("code"));
			assertTrue(UmpTestServer.column("select id from ump_sm_deviceinfo where id='umptest-dev-new'").isEmpty());
		} finally {
			// Removes the filler rows even when an assertion fails, so later tests see the
			// original device count.
			UmpTestServer.sql("delete from ump_sm_deviceinfo where id like 'umptest-fill-%'");
		}
	}

	/** A web context of this thread over a request with the given parameters; request, session and servlet context are one stand-in. */
	static WebContext context(String... params) {
		// Parameters arrive as name, value, name, value; each value is stored as a one-element
		// array, the shape getParameterMap returns.
		Map<String, String[]> map = new HashMap<String, String[]>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], new String[] { params[i + 1] });
		}
		// getSession and getServletContext return the proxy itself, and getId gives
		// "webcontext-test", which is the session-cache key read below. Any other method returns
		// null.
		Object req = Proxy.newProxyInstance(WebContext.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class, HttpSession.class, ServletContext.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getParameterMap": return map;
					case "getParameter": return map.containsKey(a[0]) ? map.get(a[0])[0] : null;
					case "getId": return "webcontext-test";
					case "getSession": case "getServletContext": return p;
					default: return null;
					}
				});
		WebContext ctx = new WebContext((HttpServletRequest) req);
		// Registers the context for the current thread, which is why each test calls
		// UmpRuntimeEnvironment.reset in finally.
		UmpRuntimeEnvironment.setWebContext(ctx);
		return ctx;
	}

	@Test
	public void pageKeepsItsWebSessionAfterItsParentSessionIsMade() {
		try {
			// otherPageUniqueId names the parent page, so getParentSession resolves to the web
			// session "wsapp_parent".
			WebContext ctx = context("pageId", "child", "appUniqueId", "wsapp", "otherPageUniqueId", "wsapp_parent");
			WebSession page = ctx.getWebSession();
			assertEquals("wsapp_parent", ctx.getParentSession().getWebSessionId());
			// Making the parent session must not replace the page's own session, so the same
			// object comes back.
			assertSame(page, ctx.getWebSession());
		} finally {
			UmpRuntimeEnvironment.reset();
		}
	}

	@Test
	public void pageIsDestroyedWhenItsAppSessionIsNoLongerCached() {
		try {
			// No session of app "goneapp" is cached, so destroying the page's web session clears
			// its attributes and removes its cache entry.
			WebContext ctx = context("pageId", "main", "appUniqueId", "goneapp");
			WebSession page = ctx.getWebSession();
			page.setAttribute("k", "v");
			ctx.destroyWebSession();
			assertNull(page.getAttribute("k"));
			assertNull(UmpCacheManager.getSessionCache("webcontext-test").get(WebContext.WEB_SESSION_PRE + "goneapp_main"));
		} finally {
			UmpRuntimeEnvironment.reset();
		}
	}
}
