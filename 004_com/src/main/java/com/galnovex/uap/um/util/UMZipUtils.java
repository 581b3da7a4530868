/*
 * Extracts a zip file into a folder. The event-args overload resolves the "path" and "topath"
 * arguments to files and calls the file overload. That overload creates directories, streams each
 * entry to disk, and aborts with ZipException on any entry whose resolved path falls outside the
 * target folder.
 */
package com.galnovex.uap.um.util;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 解压：参数 path（zip文件）、topath（目标目录），均可为应用相对路径
 */
public class UMZipUtils {
	public static void upZipFile(UMEventArgs args) throws ZipException, IOException {
		File zip = ThirdControl.getFile(args.getUMActivity(), args.getString("path"));
		File folder = ThirdControl.getFile(args.getUMActivity(), args.getString("topath"));
		upZipFile(zip, folder);
	}

	public static void upZipFile(File zipFile, File folder) throws ZipException, IOException {
		folder.mkdirs();
		// The trailing separator makes the prefix check exact, so a sibling folder such as "out2"
		// does not pass as "out".
		String root = folder.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folder, entry.getName());
				// Canonical paths resolve "../" parts, so an entry like "../x" fails this check.
				// Files extracted before that entry stay on disk.
				if (!out.getCanonicalPath().startsWith(root))
					throw new ZipException("entry outside the folder - " + entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Creates parent folders for archives that have no explicit directory entries.
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				try {
					OutputStream os = new FileOutputStream(out);
					try {
						byte[] buf = new byte[8192];
						// read returns -1 at end of stream, which ends the copy loop.
						for (int n = in.read(buf); n > 0; n = in.read(buf))
							os.write(buf, 0, n);
					} finally {
						os.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
