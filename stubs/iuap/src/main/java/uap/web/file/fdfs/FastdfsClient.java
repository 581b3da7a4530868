/*
 * Stand-in for the platform's FastDFS client uap.web.file.fdfs.FastdfsClient (not served by any registry): files
 * are kept in a local folder (system property fdfs.dir, default java.io.tmpdir/fdfs) under a random id.
 */
package uap.web.file.fdfs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

public class FastdfsClient {

	private static final FastdfsClient INSTANCE = new FastdfsClient();

	public static FastdfsClient getInstance() {
		return INSTANCE;
	}

	private File dir() {
		File d = new File(System.getProperty("fdfs.dir", new File(System.getProperty("java.io.tmpdir"), "fdfs").getPath()));
		d.mkdirs();
		return d;
	}

	public String upload(byte[] content) {
		String id = "group1/" + UUID.randomUUID().toString().replace("-", "");
		try {
			Files.write(new File(dir(), id.replace('/', '_')).toPath(), content);
		} catch (IOException e) {
			throw new IllegalStateException("upload failed: " + e.getMessage(), e);
		}
		return id;
	}

	public byte[] download(String id) throws IOException {
		return Files.readAllBytes(new File(dir(), id.replace('/', '_')).toPath());
	}

	public void delete(String id) {
		new File(dir(), id.replace('/', '_')).delete();
	}

	public String getDownloadUrl(String id) {
		return System.getProperty("fdfs.url", "") + "/" + id;
	}
}
