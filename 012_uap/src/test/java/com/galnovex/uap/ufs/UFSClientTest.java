/*
 * Runs UFSClient against a local UfsServer backed by temporary folders. One test uploads a file,
 * finds it by key, downloads it and fetches it again through a generated link. The other checks
 * that a bucket with a key file refuses the upload. Each test gets its own server and key
 * directory, built in start and shut down in stop.
 */
package com.galnovex.uap.ufs;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galnovex.uap.exception.UFSException;
import com.galnovex.uap.wrap.FileMeta;
import com.galnovex.uap.wrap.FileMetaCollection;
import com.galnovex.uap.wrap.QueryParams;

import stubs.ufs.UfsServer;

public class UFSClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	UfsServer server;
	String host;

	@Before
	public void start() throws Exception {
		// The property points to a fresh folder for each test, so a key file written by one test
		// is gone in the next.
		System.setProperty("ufs.keydir", tmp.newFolder("keys").getPath());
		// Port 0 leaves the choice of a free port to the server, and the port is read back on the
		// next line.
		server = new UfsServer(0, tmp.newFolder("store"), "V2.0");
		host = "127.0.0.1:" + server.getPort();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void uploadQueryDownloadAndLink() throws Exception {
		File file = tmp.newFile("report.txt");
		Files.write(file.toPath(), "hello ufs".getBytes(StandardCharsets.UTF_8));
		UFSClient client = new UFSClient(host, null);

		FileMeta meta = client.uploadFile("docs", file);
		assertEquals("report.txt", meta.getFileName());
		assertEquals(Long.valueOf(9), meta.getFileSize());

		QueryParams params = new QueryParams();
		params.setBucket("docs");
		params.setFilePks(new String[] { meta.getFilePK() });
		FileMetaCollection found = client.queryFileMetas(params);
		assertEquals(1, found.getTotalSize());
		assertEquals("report.txt", found.getMetas()[0].getFileName());

		File out = new File(tmp.getRoot(), "copy.txt");
		client.downloadFile("docs", meta.getFilePK(), out.getPath());
		assertEquals("hello ufs", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));

		// With true as the last argument, the link is expected to serve the file inline, which the
		// Content-Disposition header checks.
		HttpURLConnection link = (HttpURLConnection) new URL(client.getDownloadURL("docs", meta.getFilePK(), true)).openConnection();
		assertEquals(200, link.getResponseCode());
		assertTrue(link.getHeaderField("Content-Disposition").startsWith("inline"));
		try (InputStream in = link.getInputStream()) {
			assertEquals("hello ufs", new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	@Test
	public void aRequestSignedWithoutTheBucketKeyIsRefused() throws Exception {
		// A key file named after the bucket "secret" is written first; the client holds no such
		// key, so the upload is expected to fail with 403 in the exception message.
		Files.write(new File(System.getProperty("ufs.keydir"), "secret.ufsk").toPath(), "k".getBytes());
		File file = tmp.newFile("a.txt");
		try {
			new UFSClient(host, "V2.0").uploadFile("secret", file);
			fail();
		} catch (UFSException e) {
			assertTrue(e.getMessage().contains("403"));
		}
	}
}
