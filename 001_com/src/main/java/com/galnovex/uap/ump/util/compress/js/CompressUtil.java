/*
 * Keeps compressed script and stylesheet text as files on disk so it can be written once and read
 * back by id. Each directory is built by plain string concatenation of appPath, basePath and a
 * fixed subpath, so the caller's parts must already end with their separators. For example,
 * appPath "/srv/" with basePath "web/" puts scripts in "/srv/web/script/compressed/". Script files
 * are stored there as <id>.js, and stylesheets are stored per theme under
 * themes/<themeId>/allcompressed/ as <id>.css. Readers and writers catch, log and swallow
 * exceptions, so callers see "" or simply no file rather than an error.
 */
package com.galnovex.uap.ump.util.compress.js;

import com.galnovex.uap.ump.common.DevicePhase;
import com.galnovex.uap.ump.exception.UmpRuntimeException;
import com.galnovex.uap.ump.log.UmpLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class CompressUtil {

	/**
	 * Subpath under appPath + basePath that holds the compressed .js files and their .lock files;
	 * its trailing slash lets file names be appended directly.
	 */
	public static final String COMPRESS_PATH = "script/compressed/";

	/**
	 * Deletes each file whose name ends in ".lock" from the compressed script directory and leaves
	 * all other files alone; it does nothing when the directory does not exist. The result of
	 * delete is ignored, so a lock that cannot be removed stays without any notice.
	 */
	public static void cleanLockFile(String appPath, String basePath) {

		String jsdir = appPath + basePath + COMPRESS_PATH;
		File jsPressForder = new File(jsdir);
		if (jsPressForder.exists()) {
			File[] files = jsPressForder.listFiles();
			for (File file : files) {
				String fileName = file.getName();
				if (fileName.endsWith(".lock")) {
					file.delete();
				}
			}
		}
	}

	public static void compressSingleObj(String appPath, String basePath, DevicePhase devicePhase) {
		
	}

	/**
	 * Returns the stored stylesheet text for id under the given theme, or "" when the file is
	 * missing or reading fails. For id "main" and themeId "blue" it reads appPath + basePath +
	 * "themes/blue/allcompressed/main.css". The text comes from JsDataUtil.getStrFromFile, and the
	 * stream is closed in finally on every path.
	 */
	public static String getCompressedCss(String id, String themeId, String appPath, String basePath) {

		String jsdir = appPath + basePath + "themes/" + themeId + "/allcompressed/";
		String jspath = jsdir + id + ".css";
		File f = new File(jspath);
		if (!f.exists()) {
			return "";
		}
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(f);
			return JsDataUtil.getStrFromFile(fin);
		} catch (Exception e) {
			UmpLogger.error(e);
			return "";
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					UmpLogger.error(e);
				}
			}
		}
	}

	/**
	 * Same lookup as getCompressedCss, but for <id>.js in the shared script directory, with no
	 * theme level.
	 */
	public static String getCompressedJs(String id, String appPath, String basePath) {

		String jsdir = appPath + basePath + COMPRESS_PATH;
		String jspath = jsdir + id + ".js";
		File f = new File(jspath);
		if (!f.exists()) {
			return "";
		}
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(f);
			return JsDataUtil.getStrFromFile(fin);
		} catch (Exception e) {
			UmpLogger.error(e);
			return "";
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					UmpLogger.error(e);
				}
			}
		}
	}

	/**
	 * Writes result as UTF-8 to themes/<themeId>/allcompressed/<id>.css. Any earlier file of that
	 * name is replaced, because FileOutputStream truncates it on open.
	 */
	public static void addCompressedCss(String id, String themeId, String result, String appPath, String basePath) {

		String jsdir = appPath + basePath + "themes/" + themeId + "/allcompressed/";

		File dir = new File(jsdir);
		// mkdir creates only the last directory level, so themes/<themeId>/ must already exist;
		// otherwise opening the stream below fails and the error is only logged.
		if (!dir.exists()) {
			dir.mkdir();
		}
		String jspath = jsdir + id + ".css";

		File f = new File(jspath);
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(f);
			fout.write(result.getBytes("UTF-8"));
		} catch (Exception e) {
			UmpLogger.error(e);
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					UmpLogger.error(e);
				}
			}
		}
	}

	/**
	 * Script counterpart of addCompressedCss: it writes <id>.js under COMPRESS_PATH and creates
	 * only that last directory if it is missing.
	 */
	public static void addCompressedJs(String id, String result, String appPath, String basePath) {

		String jsdir = appPath + basePath + COMPRESS_PATH;

		File dir = new File(jsdir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		String jspath = jsdir + id + ".js";

		File f = new File(jspath);
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(f);
			fout.write(result.getBytes("UTF-8"));
		} catch (Exception e) {
			UmpLogger.error(e);
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					UmpLogger.error(e);
				}
			}
		}

	}

	public static String compressJsFile(String basePath, String[] files) {

		return "";
	}

	public static String compressCssFile(String basePath, String[] files) {

		return "";
	}

	public static String noCompressJsFile(String basePath, String[] files) {

		return "";
	}

	public static String noCompressCssFile(String basePath, String[] files) {

		return "";
	}

	@SuppressWarnings("unused")
	private static void unzip(String unZipPath, String zipFile) {

		File zip = new File(zipFile);
		if (!zip.exists()) {
			UmpLogger.error("css compressed file not find!");
			throw new UmpRuntimeException("css compressed file not find!");
		}
		File unZipDir = new File(unZipPath);
		if (!unZipDir.exists()) {
			unZipDir.mkdirs();
		}
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(zip);
		} catch (ZipException e1) {
			UmpLogger.error(e1);
			throw new UmpRuntimeException("unzip css compressed file failed!");
		} catch (IOException e2) {
			UmpLogger.error(e2);
			throw new UmpRuntimeException("unzip css compressed file failed!");
		}

		BufferedOutputStream ds = null;
		BufferedInputStream is = null;
		ZipEntry entry = null;
		for (Enumeration entries = zipfile.entries(); entries.hasMoreElements();) {
			try {
				entry = (ZipEntry) entries.nextElement();
				int BUFFER = 1024;
				File tempFile = new File(unZipDir.getAbsolutePath() + "/" + entry.getName());
				if (entry.isDirectory()) {
					tempFile.mkdirs();
				} else {
					if (!tempFile.getParentFile().exists()) {
						tempFile.getParentFile().mkdirs();
					}
					is = new BufferedInputStream(zipfile.getInputStream(entry));
					int count;
					byte data[] = new byte[BUFFER];
					FileOutputStream fos = new FileOutputStream(unZipDir.getAbsolutePath() + "/" + entry.getName());
					ds = new BufferedOutputStream(fos, BUFFER);
					while ((count = is.read(data, 0, BUFFER)) != -1)
						ds.write(data, 0, count);

					ds.flush();
				}
			} catch (IOException ex) {
				UmpLogger.error(ex);
			} finally {
				try {
					if (ds != null) {
						ds.close();
					}
				} catch (IOException e1) {
					UmpLogger.error(e1);
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e2) {
					UmpLogger.error(e2);
				}
			}
		}
	}
	

}
