/*
 * Keeps static registries of web sub-projects by appid and of loaded drawables by name, each
 * guarded by the class lock. It also downloads a project's resources to local files.
 * isNativeWebView finds the project that lists a page. downloadImages saves each listed resource
 * under nativeweb/<appid> in the app's files directory, then runs an optional completion task.
 */
package com.galnovex.uap.um.core.nativeweb;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 原生-网页子项目登记与资源下载
 */
public class NativeWebHelper {
	private static final HashMap<String, NativeWebProject> projects = new HashMap<String, NativeWebProject>();
	private static final HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();

	public static synchronized void addProject(String appid, NativeWebProject project) {
		projects.put(appid, project);
	}

	public static synchronized NativeWebProject getProject(String appid) {
		return projects.get(appid);
	}

	/** 页面属于某个登记项目时返回其appid，否则"" */
	public static synchronized String isNativeWebView(String viewid) {
		// The first project found wins, and HashMap iteration order is unspecified.
		for (NativeWebProject p : projects.values()) {
			if (p.hasPage(viewid))
				return p.getAppId();
		}
		return "";
	}

	public static File getResourceDir(Context ctx, String appid) {
		File dir = new File(ctx.getFilesDir(), "nativeweb/" + appid);
		// The folder is created on each call so that downloads can write into it.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 把resource中每项{"name","url"}下载到应用目录nativeweb/appid/下；完成后执行onFinish（可为null）
	 */
	public static void downloadImages(Context ctx, JSONArray resource, String appid, Runnable onFinish)
			throws Exception {
		File dir = getResourceDir(ctx, appid);
		// A null resource array downloads nothing but still runs onFinish.
		for (int i = 0; resource != null && i < resource.length(); i++) {
			JSONObject item = resource.optJSONObject(i);
			if (item == null)
				continue;
			String url = item.optString("url");
			// Without a name, the last path part of the url is used; for example
			// ".../img/logo.png" is saved as logo.png.
			String name = item.optString("name", new File(url).getName());
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				File file = new File(dir, name);
				OutputStream out = null;
				boolean ok = false;
				try {
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n = in.read(buf); n > 0; n = in.read(buf))
						out.write(buf, 0, n);
					out.close();
					out = null;
					ok = true;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
						}
					}
					// A failed copy deletes the partial file. The exception still propagates,
					// which stops the remaining downloads and skips onFinish.
					if (!ok)
						file.delete();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}
		if (onFinish != null)
			onFinish.run();
	}

	public static synchronized void putDrawable(String name, Drawable d) {
		drawables.put(name, d);
	}

	public static synchronized Drawable getDrawable(String name) {
		return drawables.get(name);
	}

	/** 清除已加载的子项目图片 */
	public static synchronized void clearDrawableResource(Context ctx) {
		drawables.clear();
	}
}
