/*
 * Registers a ContentProvider under the settings authority and checks that SettingHelper and
 * ServiceRuntime take the server address, https flag and credentials from it. The provider answers
 * queries whose path starts with /host by returning one row for the selection argument
 * "uap_default_application", built on whatever columns were projected. Any other query gets one
 * row of DES-encoded user and password, so the test also shows that both values come back decoded.
 * ApplicationContext's https flag is shared state, so the test switches it off again at the end.
 */
package com.galnovex.uap.um.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.security.UMProtocolManager;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The server address comes from the settings app's provider when the page has no HOST preference:
 * host, port and the https flag are all read (the flag was once read from a column the query did not ask for).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

	public static class SettingsProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			try {
				// Host rows use the caller's projection as column names, so the three values land
				// in the first three requested columns in order. A projection whose size is not
				// three makes addRow throw.
				if (uri.getPath().startsWith("/host")) {
					MatrixCursor c = new MatrixCursor(projection);
					// Any other first selection argument yields an empty cursor with the same
					// columns.
					if ("uap_default_application".equals(args[0]))
						c.addRow(new Object[] { "127.0.0.1", "9443", "1" });
					return c;
				}
				MatrixCursor c = new MatrixCursor(new String[] { "user", "passwd" });
				// The values are stored encoded with the same "des" encryption, so the plain
				// strings asserted below can only come back if the reader decodes them.
				c.addRow(new Object[] { UMProtocolManager.getEncryption("des").encode("alice"),
						UMProtocolManager.getEncryption("des").encode("s3cret") });
				return c;
			} catch (Exception e) {
				// Encoding can throw checked exceptions that query cannot declare, so they are
				// rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void providerSettingGivesHostPortHttpsAndUser() {
		Robolectric.setupContentProvider(SettingsProvider.class, "com.galnovex.uap.setting.provider");
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		SettingInfo info = SettingHelper.getSetting(page);
		assertEquals("127.0.0.1", info.getHost());
		assertEquals("9443", info.getPort());
		assertTrue(info.isHttps());
		assertEquals("alice", info.getUser());
		assertEquals("s3cret", info.getPasswd());
		// The result joins scheme, host, port and a trailing slash from the same setting; the "1"
		// flag in the provider row gives the https scheme.
		assertEquals("https://127.0.0.1:9443/", ServiceRuntime.getHostEx(page));
		assertTrue(ApplicationContext.getHttps());
		// The reads above turned the https flag on, and it is switched off here so that tests run
		// later do not see it.
		ApplicationContext.setHttps(false);
	}
}
