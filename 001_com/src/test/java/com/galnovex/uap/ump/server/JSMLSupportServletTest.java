/*
 * Exercises two servlets of the running test server over plain HTTP. /jsmlsupport returns a JS
 * script and an ETag that both depend on the langId parameter, and /code answers with an empty
 * body.
 */
package com.galnovex.uap.ump.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/** JS i18n dictionary (/jsmlsupport) and the code servlet (/code). */
public class JSMLSupportServletTest {

	@Test
	public void servesDictionaryOfTheLanguageWithETag() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(UmpTestServer.base() + "/jsmlsupport?langId=english").openConnection();
		assertEquals(200, c.getResponseCode());
		// The ETag is the requested language id itself, so a client that sends it back in
		// If-None-Match gets 304, as the last request checks.
		assertEquals("english", c.getHeaderField("ETag"));
		String js = UmpTestServer.body(c);
		assertTrue(js.startsWith("function trans(key, attr){"));
		assertTrue(js.contains("window.transMap.ok = 'OK';"));
		// TestDictionary's value "it's" arrives with its apostrophe turned into a backquote, which
		// keeps the single-quoted JS literal unbroken.
		assertTrue(js.contains("window.transMap.quote = 'it`s';"));

		c = (HttpURLConnection) new URL(UmpTestServer.base() + "/jsmlsupport").openConnection();
		// Without langId the dictionary is built for a non-English language, so TestDictionary's
		// other branch supplies the value.
		assertTrue(UmpTestServer.body(c).contains("window.transMap.ok = '确定';"));

		c = (HttpURLConnection) new URL(UmpTestServer.base() + "/jsmlsupport?langId=english").openConnection();
		c.setRequestProperty("If-None-Match", "english");
		assertEquals(304, c.getResponseCode());
	}

	@Test
	public void codeServletAnswersEmpty() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(UmpTestServer.base() + "/code").openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("", UmpTestServer.body(c));
	}
}
