/*
 * Uploads a uniquely named text through umUploadService, then reads it back through
 * umDownloadService and through the /download servlet. It also checks that a huge requested size
 * is refused, that a path leaving the store returns an empty body, and that a missing file gives
 * an HTTP error.
 */
package com.galnovex.uap.um.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovex.uap.ump.server.UmpDispatcherServletTest;
import com.galnovex.uap.ump.server.UmpTestServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.junit.Test;

/** Upload and download through the dispatcher (file store service) and the download servlet. */
public class FileTransferTest {

	static JSONObject app() throws Exception {
		return new JSONObject().put("appid", UmpTestServer.APP).put("user", "dave").put("pass", "x").put("devid", "umptest-dev-1");
	}

	@Test
	public void uploadedFileComesBackThroughDispatcherAndServlet() throws Exception {
		// nanoTime makes the content unique, so a file left over from an earlier run cannot
		// satisfy the assertions.
		String content = "file content " + System.nanoTime();
		JSONObject up = UmpDispatcherServletTest.call("none", UmpTestServer.envelope("umUploadService", "umptest-dev-1", app(),
				new JSONObject().put("mimetypes", "txt").put("filename", "note.txt")
						.put("fields", Base64.encodeBase64String(content.getBytes("UTF-8")))));
		assertEquals("1", up.getString("code"));
		// The path assigned by the server is what both later download calls must pass back.
		String path = up.getJSONObject("resultctx").getString("filepath");

		JSONObject down = UmpDispatcherServletTest.call("none", UmpTestServer.envelope("umDownloadService", "umptest-dev-1", app(),
				new JSONObject().put("filename", "note.txt").put("downloadpath", path).put("filesize", "1")));
		assertEquals("1", down.getString("code"));
		assertEquals(content, new String(Base64.decodeBase64(down.getJSONObject("resultctx").getString("fields")), "UTF-8"));

		// The servlet receives the stored path as a query parameter, so it is URL-encoded.
		HttpURLConnection c = (HttpURLConnection) new URL(UmpTestServer.base() + "/download?user=dave&appid=" + UmpTestServer.APP
				+ "&filename=" + URLEncoder.encode(path, "UTF-8")).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals(content, UmpTestServer.body(c));
	}

	@Test
	public void refusesTooLargeDownloadsAndPathsOutsideTheStore() throws Exception {
		JSONObject down = UmpDispatcherServletTest.call("none", UmpTestServer.envelope("umDownloadService", "umptest-dev-1", app(),
				new JSONObject().put("filename", "x").put("downloadpath", "mobrt/x/x").put("filesize", "2000000000")));
		assertEquals("0", down.getString("code"));
		assertTrue(down.getString("msg").contains("2000000000") || down.getString("msg").contains("KB"));
		HttpURLConnection c = (HttpURLConnection) new URL(UmpTestServer.base() + "/download?user=dave&appid=" + UmpTestServer.APP
				+ "&filename=" + URLEncoder.encode("../../../../etc/passwd", "UTF-8")).openConnection();
		// A path that climbs out of the store gets status 200 with an empty body, not an error,
		// unlike the missing-file case below.
		assertEquals(200, c.getResponseCode());
		assertEquals("", UmpTestServer.body(c));
	}

	@Test
	public void missingFileIsAnErrorOfTheDownloadServlet() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(UmpTestServer.base() + "/download?user=dave&appid=" + UmpTestServer.APP
				+ "&filename=" + URLEncoder.encode("mobrt/nosuch/nosuch.txt", "UTF-8")).openConnection();
		// A path inside the store that names no file must produce a 4xx or 5xx status.
		assertTrue(c.getResponseCode() >= 400);
	}
}
