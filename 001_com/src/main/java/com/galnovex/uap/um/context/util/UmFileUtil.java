/*
 * Static helpers for the local file system: clearing a directory tree, splitting a file name into
 * base and extension, reading a whole file as UTF-8 text, writing bytes into a directory it
 * creates, and choosing a certificate file. No method keeps state between calls.
 */
package com.galnovex.uap.um.context.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class UmFileUtil {

	/**
	 * 删除目录下的全部文件和子目录（保留目录本身）
	 */
	public static void delAllFiles(String dir) {
		File d = new File(dir);
		File[] files = d.listFiles();
		// listFiles gives null when the path is missing or is not a directory, so such a call does
		// nothing.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// The subdirectory is emptied first, because File.delete fails on a directory that
				// still holds entries.
				delAllFiles(f.getPath());
			}
			f.delete();
		}
	}

	/**
	 * 扩展名（不含点，小写），没有扩展名时为空串
	 */
	public static String getFileType(String fileName) {
		if (fileName == null) {
			return "";
		}
		int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		int dot = fileName.lastIndexOf('.');
		// The dot must come after the last separator. For "a.b/c", slash=3 and dot=1, so the
		// result is ""; for "x.TXT" it is "txt"; for "name." it is "".
		return dot > slash ? fileName.substring(dot + 1).toLowerCase() : "";
	}

	/**
	 * 去掉扩展名的文件名
	 */
	public static String getDesName(String fileName) {
		if (fileName == null) {
			return "";
		}
		int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		int dot = fileName.lastIndexOf('.');
		// For "dir/f.tar.gz" only ".gz" is cut, which gives "dir/f.tar". A name with no dot after
		// the last separator comes back whole.
		return dot > slash ? fileName.substring(0, dot) : fileName;
	}

	/**
	 * 以 UTF-8 读取文件内容
	 */
	public static String readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[8192];
			int n;
			while ((n = in.read(buff)) > 0) {
				out.write(buff, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 写文件，目录不存在时创建
	 */
	public static void writeFile(byte[] data, String dir, String fileName) throws IOException {
		File d = new File(dir);
		d.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(d, fileName));
		try {
			// A null array produces an empty file rather than an exception.
			out.write(data == null ? new byte[0] : data);
		} finally {
			out.close();
		}
	}

	/**
	 * 证书目录中的证书文件（.p12 优先，否则第一个文件）；目录或文件不存在时返回目录本身
	 */
	public static File getPushCertFile(File certDir) {
		File[] files = certDir.listFiles();
		if (files == null || files.length == 0) {
			return certDir;
		}
		File first = null;
		for (File f : files) {
			if (!f.isFile()) {
				continue;
			}
			// The first .p12 file ends the search at once, even when other files came before it in
			// listing order.
			if (f.getName().toLowerCase().endsWith(".p12")) {
				return f;
			}
			if (first == null) {
				first = f;
			}
		}
		return first == null ? certDir : first;
	}
}
