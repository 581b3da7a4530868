/*
 * Starts the tenant centre on Jetty, stores a client id and key in its security table, and exposes
 * the same credential through system properties. Each call signs the exact URL it requests and
 * sends the sign as a header. This lets the test compare the default signer against one built with
 * a wrong key.
 */
package com.galnovex.uap.tenant.security.factory;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;

/**
 * A client application signs its REST calls with the SDK (credential from its settings) and the tenant centre's
 * sign filter lets them through; a signer with another key is refused.
 */
public class ClientSignFactoryTest {

	static Server server;
	static String base;
	/**
	 * Unique per run, so the insert below does not clash with rows from earlier runs.
	 */
	static String appId = "sdk" + Long.toHexString(System.nanoTime());

	@BeforeClass
	public static void start() throws Exception {
		server = launcher.Launcher.start("localhost", 0, new File("../025_tenant"));
		base = "http://localhost:" + launcher.Launcher.port(server) + "/025_tenant/";
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password"));
				PreparedStatement st = c.prepareStatement("insert into pub_security_client values (?, ?, ?)")) {
			st.setString(1, appId);
			st.setString(2, "key-" + appId);
			st.setString(3, "0");
			st.execute();
		}
		// The default signer is expected to read its credential from these properties, which match
		// the stored row.
		System.setProperty("appId", appId);
		System.setProperty("key", "key-" + appId);
		System.setProperty("expiredTs", "0");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static int get(Signer signer) throws Exception {
		String url = base + "rest/user/isusercodeexist/nobody?appId=" + appId + "&ts=" + System.currentTimeMillis();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("sign", signer.sign(SignPropGenerator.genSignProp(url)));
		// Only the status counts: 200 means the sign filter let the call through, and 400 that it
		// refused it.
		return c.getResponseCode();
	}

	@Test
	public void signedCallsPassTheTenantCentreFilter() throws Exception {
		assertEquals(200, get(ClientSignFactory.getSigner()));
		assertEquals(400, get(ClientSignFactory.getSigner(new ClientParamsProvider() {
			@Override
			protected Credential getCredential() {
				// Same app id but a key the tenant centre does not hold, so the sign cannot match.
				return new Credential(appId, "another-key", "0");
			}

			@Override
			protected String getSignAlg() {
				return "HMAC";
			}
		})));
	}
}
