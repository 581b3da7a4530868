package com.galnovex.sns.im;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.provider.ITokenProvider;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import org.jump.ConnectionConfiguration;
import org.jump.JUMPConnection;
import org.jump.PacketCollector;
import org.jump.filter.JumpReplyFilter;
import org.jump.tcp.JUMPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import jumpserver.JumpServer;
import jumpserver.RestServer;

/**
 * Starts the loopback IM and REST servers, points the SDK at them (SSL off, loopback only), and
 * logs users in through YYIMChat.init + a token provider + YYIMChatManager.login, as a host app
 * does. Peers that are not the SDK's user connect with the plain JUMP client.
 */
public abstract class ImTestSupport {
	protected static final String ETP = "etp1";
	protected static final String APP = "app1";
	protected JumpServer server;
	protected RestServer rest;
	protected Application app;
	protected final AtomicReference<String> tokenOfLogin = new AtomicReference<String>();

	@Before
	public void startServers() throws Exception {
		server = new JumpServer(ETP, APP, "im.chat.example").start(0);
		rest = new RestServer(server).start(0);
		server.addUser("alice", "token-alice", "Alice", "13800000001");
		server.addUser("bob", "token-bob", "Bob", "13800000002");
		server.addUser("carol", "token-carol", "Carol", "13800000003");
		app = RuntimeEnvironment.getApplication();
		freshSdk(app);
		YYIMSettings s = YYIMChatManager.getInstance().getYmSettings();
		s.setImServer("127.0.0.1");
		s.setImServerPort(server.getPort());
		s.setSLLConnect(false);
		s.setImShortScheme("http");
		s.setImShortServer("127.0.0.1");
		s.setServletPort(rest.getPort());
		s.setUploadFileServer("127.0.0.1:" + rest.getPort() + "/sysadmin/rest/resource");
		s.setDownloadFileServer("127.0.0.1:" + rest.getPort() + "/sysadmin/rest/resource");
		s.setEtpKey(ETP);
		s.setAppKey(APP);
		YYIMProviderHandler.getInstance().registerTokenProvider(new ITokenProvider() {
			@Override
			public String getToken() {
				return tokenOfLogin.get();
			}

			@Override
			public String getExpiration() {
				return String.valueOf(System.currentTimeMillis() + 3600 * 1000L);
			}
		});
	}

	@After
	public void stopServers() {
		try {
			if (JUMPManager.isInited()) {
				YYIMChatManager.getInstance().logout();
			}
		} finally {
			rest.stop();
			server.stop();
		}
	}

	/**
	 * The SDK's singletons keep the application context of the test that created them;
	 * Robolectric gives each test a new application, so they are made afresh.
	 */
	private static void freshSdk(Application app) throws Exception {
		renew("com.galnovex.sns.im.core.YYIMChat", "instance");
		YYIMChat.getInstance().init(app);
		set("com.galnovex.sns.im.db.BaseSqLiteOpenHelper", "instance", null);
		renew("com.galnovex.sns.im.core.YYIMDBHandler", "instance");
		renew("com.galnovex.sns.im.core.YYIMNotifier", "instance");
		renew("com.galnovex.sns.im.core.YYIMDBNotifier", "instance");
		renew("com.galnovex.sns.im.core.JUMPManager", "instance");
		set("com.galnovex.sns.im.http.YYHttpClient", "instance", null);
	}

	private static void renew(String className, String field) throws Exception {
		Class<?> c = Class.forName(className);
		Constructor<?> ctor = c.getDeclaredConstructor();
		ctor.setAccessible(true);
		set(className, field, ctor.newInstance());
	}

	private static void set(String className, String field, Object value) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Logs the SDK in as user (through the token provider) and waits for the result. */
	protected void login(String user, String token) {
		tokenOfLogin.set(token);
		Result<Object> r = new Result<Object>();
		YYIMChatManager.getInstance().login(user, r);
		r.await();
		if (r.error != null) {
			fail("login failed: " + r.error);
		}
	}

	/** Waits (up to 15 s) for the condition, running the main looper's posted work meanwhile. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ShadowLooper.idleMainLooper();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** A peer user outside the SDK, on the plain JUMP client. */
	protected JUMPConnection peer(String user, String token) throws Exception {
		JUMPTCPConnection c = new JUMPTCPConnection(new ConnectionConfiguration("127.0.0.1", server.getPort(), server.getDomain()));
		c.connect();
		c.login(server.jid(user), token, "pc");
		return c;
	}

	protected static PacketCollector collect(JUMPConnection c, Class<? extends JumpPacket> type) {
		return c.createPacketCollector(new JumpReplyFilter(type));
	}

	/** Callback that records the outcome for the test thread. */
	public static class Result<T> implements YYIMCallBack<T> {
		public volatile T value;
		public volatile String error;
		public volatile int errno;
		private volatile boolean done;

		@Override
		public void onSuccess(T object) {
			value = object;
			done = true;
		}

		@Override
		public void onProgress(int process, String info) {
		}

		@Override
		public void onError(int errno, String errstr) {
			this.errno = errno;
			this.error = errno + " " + errstr;
			done = true;
		}

		public Result<T> await() {
			waitFor("callback", () -> done);
			return this;
		}

		public T ok() {
			await();
			if (error != null) {
				fail("failed: " + error);
			}
			return value;
		}
	}
}
