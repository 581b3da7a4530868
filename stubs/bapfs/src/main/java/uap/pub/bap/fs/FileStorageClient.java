/* Stand-in for uap.pub.bap.fs.FileStorageClient: the file store is a local folder, system property
 * bap.fs.root (default <java.io.tmpdir>/bapfs). A file is kept as <root>/<module>/<guid>/<name>; its path is
 * "<module>/<guid>/<name>" and its guid a random UUID. Paths are kept inside the root. */
package uap.pub.bap.fs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

import uap.pub.bap.fs.domain.FileHeader;
import uap.pub.bap.fs.domain.ext.IFileStorageExt;

public class FileStorageClient {
	private static final FileStorageClient INSTANCE = new FileStorageClient();

	public static FileStorageClient getInstance() {
		return INSTANCE;
	}

	public static File getRoot() {
		return new File(System.getProperty("bap.fs.root", new File(System.getProperty("java.io.tmpdir"), "bapfs").getPath()));
	}

	static File resolve(String path) throws IOException {
		File root = getRoot().getCanonicalFile();
		File f = new File(root, path).getCanonicalFile();
		if (!f.getPath().startsWith(root.getPath() + File.separator)) {
			throw new IOException("path outside the file store: " + path);
		}
		return f;
	}

	private static String safeName(String name) {
		String n = new File(name.replace('\\', '/')).getName();
		if (n.length() == 0 || n.equals("..") || n.equals(".")) {
			throw new IllegalArgumentException("bad file name: " + name);
		}
		return n;
	}

	public FileHeader uploadFile(String module, String name, InputStream in, boolean override, IFileStorageExt[] exts) {
		String guid = UUID.randomUUID().toString().replace("-", "");
		String path = safeName(module) + "/" + guid + "/" + safeName(name);
		try {
			File f = resolve(path);
			f.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(f);
			try {
				byte[] buff = new byte[8192];
				int n;
				while ((n = in.read(buff)) > 0) {
					out.write(buff, 0, n);
				}
			} finally {
				out.close();
			}
			return new FileHeader(guid, path);
		} catch (IOException e) {
			throw new IllegalStateException("upload failed: " + e.getMessage(), e);
		}
	}

	public IFileTransfer getFileTransfer(String module) {
		return new IFileTransfer() {
			public void download(String path, OutputStream out) throws IOException {
				InputStream in = new FileInputStream(resolve(path));
				try {
					byte[] buff = new byte[8192];
					int n;
					while ((n = in.read(buff)) > 0) {
						out.write(buff, 0, n);
					}
				} finally {
					in.close();
				}
			}

			public void download(String path, OutputStream out, long start, long end) throws IOException {
				RandomAccessFile raf = new RandomAccessFile(resolve(path), "r");
				try {
					long last = Math.min(end, raf.length() - 1);
					raf.seek(start);
					byte[] buff = new byte[8192];
					long left = last - start + 1;
					while (left > 0) {
						int n = raf.read(buff, 0, (int) Math.min(buff.length, left));
						if (n <= 0) {
							break;
						}
						out.write(buff, 0, n);
						left -= n;
					}
				} finally {
					raf.close();
				}
			}
		};
	}
}
