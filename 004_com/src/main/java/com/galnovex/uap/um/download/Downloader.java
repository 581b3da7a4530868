/*
 * Downloads a url to a file on a new background thread. Progress is reported from that thread, and
 * the final result on the main thread. A separate static slot holds the most recently set download
 * arguments.
 */
package com.galnovex.uap.um.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galnovex.uap.um.base.UMEventArgs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：后台线程把url保存到file，结果在主线程交给监听
 */
public class Downloader {
	private static UMEventArgs sArgs;

	/** 最近一次下载的参数 */
	public static void setArgs(UMEventArgs args) {
		sArgs = args;
	}

	public static UMEventArgs getArgs() {
		return sArgs;
	}

	public static void run(Context ctx, final SimpleListener listener, final String url, final String file) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String err = null;
				// The error code stays 404 unless a non-200 status was received, so connection and
				// IO failures also report 404.
				String code = "404";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						int status = conn.getResponseCode();
						if (status != 200) {
							code = String.valueOf(status);
							throw new Exception("http status " + status);
						}
						// The content length may be -1 when unknown, and the listener receives it
						// unchanged.
						long total = conn.getContentLength();
						File f = new File(file);
						// Parent folders are created so that a new target path can be written.
						if (f.getParentFile() != null)
							f.getParentFile().mkdirs();
						InputStream in = conn.getInputStream();
						try {
							OutputStream out = new FileOutputStream(f);
							try {
								byte[] buf = new byte[8192];
								long done = 0;
								for (int n = in.read(buf); n > 0; n = in.read(buf)) {
									out.write(buf, 0, n);
									done += n;
									// Called on the background thread after each chunk.
									listener.onProgress(done, total);
								}
							} finally {
								out.close();
							}
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					err = String.valueOf(e.getMessage());
				}
				final String error = err;
				final String errCode = code;
				// Only this main-thread post calls onComplete or onError, once per download.
				main.post(new Runnable() {
					public void run() {
						if (error == null)
							listener.onComplete(file);
						else
							listener.onError(errCode, error);
					}
				});
			}
		}).start();
	}
}
