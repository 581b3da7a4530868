/*
 * Uploads one file plus form fields as a multipart POST and returns the response text. post runs
 * the upload on a new thread and reports through a Handler. File2byte loads a file into memory to
 * build an UpdateFile.
 */
package com.galnovex.uap.um.runtime;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 文件上传：multipart/form-data POST（字段file + 其他表单项），应答文本经handler送回
 */
public class UpdateUtil {
	private static final String BOUNDARY = "----UMUpload7d4a6d158c9";

	/**
	 * Any read failure, such as a missing file, gives an empty array, which cannot be told apart
	 * from an empty file.
	 */
	public static byte[] File2byte(String path) {
		File f = new File(path);
		try {
			FileInputStream in = new FileInputStream(f);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n > 0; n = in.read(buf))
				bos.write(buf, 0, n);
			in.close();
			return bos.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * 在后台线程上传；成功时msg.what=1、msg.obj为应答文本，失败时msg.what=0、msg.obj为错误信息
	 */
	public static void post(final String url, final UpdateFile file, final Map<String, String> params,
			final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				// The message is obtained from the handler, so it is delivered on that handler's
				// thread.
				Message msg = handler.obtainMessage();
				try {
					msg.obj = upload(url, file, params);
					msg.what = 1;
				} catch (Exception e) {
					msg.obj = String.valueOf(e.getMessage());
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public static String upload(String url, UpdateFile file, Map<String, String> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// params must not be null. Each entry becomes a text part, in the map's iteration order,
		// before the file part.
		for (Map.Entry<String, String> e : params.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// The file is always the last part, under the field name file.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getFileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(file.getData());
		// The closing delimiter is the boundary followed by two dashes.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();
		try {
			// For status codes of 400 and up the error stream is read, so that body is drained
			// before the failure is raised.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n > 0; n = in.read(buf))
				bos.write(buf, 0, n);
			in.close();
			// Example: a 500 reply throws an Exception with message http 500, which post turns
			// into what=0.
			if (conn.getResponseCode() >= 400)
				throw new Exception("http " + conn.getResponseCode());
			return bos.toString("UTF-8");
		} finally {
			// The connection is released whether reading succeeds or throws.
			conn.disconnect();
		}
	}
}
