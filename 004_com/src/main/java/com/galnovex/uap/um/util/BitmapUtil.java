/*
 * Loads bitmaps from four kinds of source: drawable resource names, app file paths, classpath
 * images under a package, and http(s) addresses. getBitmap tries the local sources one after
 * another on the calling thread. loadBitmapAsync sends URLs to a two-thread pool and delivers the
 * result on the main thread through SimpleCallback. Classpath images and downloaded images share
 * one static LRU cache. Other helpers downscale large files, tint a resource, and build a
 * pressed/disabled selector.
 */
package com.galnovex.uap.um.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：资源名（drawable，"a.png"按"a"查）、应用文件路径、类路径图片（src）、http(s)地址（异步）
 */
public class BitmapUtil {
	/** 类路径图片的默认包 */
	public static final String DEFAULT_SRC = "com/galnovex/uap/um/drawable";
	/**
	 * Shared by every caller and thread. Classpath images are stored under "src:" plus the path,
	 * and downloads under the raw URL. The 8 MB limit is counted in bitmap bytes, using sizeOf
	 * below.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Must use the same unit as the 8 MB limit. For example, a 100x100 ARGB_8888 bitmap
			// counts as 40000 bytes.
			return value.getByteCount();
		}
	};
	/**
	 * At most two downloads run at once; further URL requests wait in the pool's queue.
	 */
	private static final ExecutorService loader = Executors.newFixedThreadPool(2);
	/**
	 * Bound to the main looper so that download callbacks can safely touch views.
	 */
	private static final Handler main = new Handler(Looper.getMainLooper());

	public static void clearCache() {
		cache.evictAll();
	}

	private static boolean isUrl(String value) {
		return value.startsWith("http://") || value.startsWith("https://");
	}

	/** 资源名 → drawable id；找不到为0 */
	public static int getImageResourceIDByImageFileName(Context ctx, String name) {
		if (name == null || name.length() == 0)
			return 0;
		// Drops any directory part, so "img/a.png" becomes "a.png". ResourceUtil then strips the
		// extension and looks up "a".
		int slash = name.lastIndexOf('/');
		if (slash >= 0)
			name = name.substring(slash + 1);
		return ResourceUtil.getDrawableId(ctx, name);
	}

	/** 按资源名取图 */
	public static Bitmap loadIdImage(String name, Context ctx) {
		int id = getImageResourceIDByImageFileName(ctx, name);
		// An id of 0 means no drawable has that name.
		if (id == 0)
			return null;
		return BitmapFactory.decodeResource(ctx.getResources(), id);
	}

	public static Bitmap getIdBitmap(Context ctx, String name) {
		return loadIdImage(name, ctx);
	}

	/** 按资源id取图 */
	public static Bitmap getIdBitmap(Context ctx, int resId) {
		// Ids of zero or below are treated as absent instead of being passed to the decoder.
		if (resId <= 0)
			return null;
		return BitmapFactory.decodeResource(ctx.getResources(), resId);
	}

	/** 按文件路径（可为应用相对路径）取图 */
	public static Bitmap loadFileImage(String path, Context ctx) {
		if (path == null || path.length() == 0)
			return null;
		File f = ThirdControl.getFile(ctx, path);
		if (!f.exists())
			return null;
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	/** 取文件图，边长缩到1024以内 */
	public static Bitmap newFile(Context ctx, String path) {
		File f = ThirdControl.getFile(ctx, path);
		if (!f.exists())
			return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth/outHeight without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int sample = 1;
		// Doubles the sample size until both sides fit. For 3000x2000 the sample goes 1, 2, 4: at
		// 4 the sides are 750 and 500, so the decode is about 750x500.
		while (o.outWidth / sample > 1024 || o.outHeight / sample > 1024)
			sample *= 2;
		// Fresh options so that inJustDecodeBounds is false and real pixels are decoded.
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o);
	}

	/** 文件、资源名、类路径图片依次查找（网络地址不在此同步读取） */
	public static Bitmap getBitmap(String value, Context ctx) {
		// URLs are never fetched here; they go through loadBitmapAsync.
		if (value == null || value.length() == 0 || isUrl(value))
			return null;
		Bitmap bm = null;
		// Values that look like paths are tried as files before the resource and classpath
		// lookups.
		if (value.indexOf('/') >= 0 || value.startsWith("file:"))
			bm = loadFileImage(value, ctx);
		if (bm == null)
			bm = loadIdImage(value, ctx);
		if (bm == null)
			bm = getBitmapFromSrc("", value);
		// A bare name such as "a.png" is tried last as an app-relative file, after the resource
		// and classpath lookups fail.
		if (bm == null && value.indexOf('/') < 0)
			bm = loadFileImage(value, ctx);
		return bm;
	}

	/** 类路径图片：pkg为空时取默认包 */
	public static Bitmap getBitmapFromSrc(String pkg, String name) {
		// A dotted package becomes a path, so "x.y" with "a.png" gives "x/y/a.png". An empty or
		// null package uses DEFAULT_SRC.
		String path = (pkg == null || pkg.length() == 0 ? DEFAULT_SRC : pkg.replace('.', '/')) + "/" + name;
		// The "src:" prefix keeps these keys apart from URL keys in the shared cache.
		Bitmap bm = cache.get("src:" + path);
		if (bm != null)
			return bm;
		InputStream in = BitmapUtil.class.getClassLoader().getResourceAsStream(path);
		if (in == null)
			return null;
		try {
			bm = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			return null;
		}
		// Misses are not cached, so a missing image is looked up again on every call.
		if (bm != null)
			cache.put("src:" + path, bm);
		return bm;
	}

	public static Drawable getDrawableFromSrc(String pkg, String name) {
		Bitmap bm = getBitmapFromSrc(pkg, name);
		return bm == null ? null : new BitmapDrawable(bm);
	}

	/** 把资源图着色（保留透明度） */
	public static Bitmap casualStroke(Context ctx, int drawableId, int color) {
		Bitmap src = BitmapFactory.decodeResource(ctx.getResources(), drawableId);
		if (src == null)
			return null;
		// Builds a new ARGB_8888 canvas of the same size. SRC_IN keeps each source pixel's alpha
		// and replaces its colour, so a half-transparent pixel becomes the given colour at half
		// alpha.
		Bitmap rs = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(rs);
		Paint p = new Paint();
		p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		c.drawBitmap(src, 0, 0, p);
		return rs;
	}

	/** 常态/按下/不可用三态背景（id为资源id，-1或0表示无） */
	public static Drawable createSelector(Context ctx, int normal, int pressed, int disabled) {
		StateListDrawable d = new StateListDrawable();
		// StateListDrawable uses the first matching entry, so the disabled state goes first. The
		// negated attribute matches views that are not enabled.
		if (disabled > 0)
			d.addState(new int[] { -android.R.attr.state_enabled }, ctx.getResources().getDrawable(disabled));
		if (pressed > 0) {
			Drawable p = ctx.getResources().getDrawable(pressed);
			d.addState(new int[] { android.R.attr.state_pressed }, p);
			// The pressed drawable is reused for the selected state.
			d.addState(new int[] { android.R.attr.state_selected }, p);
		}
		if (normal > 0)
			d.addState(new int[] {}, ctx.getResources().getDrawable(normal));
		return d;
	}

	private static Bitmap download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			// Any status other than 200 gives null, which the caller reports as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			return bm;
		} finally {
			// Runs on every exit, including the early null return and decode errors.
			conn.disconnect();
		}
	}

	/**
	 * 异步取图：结果在主线程回调，what=1成功（value为Bitmap），what=0失败
	 */
	public static void loadBitmapAsync(final String value, final Context ctx, final SimpleCallback callback) {
		if (value == null || value.length() == 0) {
			callback.callback(0, null);
			return;
		}
		// Only downloads are stored under the raw value, so a local value misses here and goes
		// through getBitmap.
		Bitmap cached = cache.get(value);
		if (cached != null) {
			callback.callback(1, cached);
			return;
		}
		// Local images are loaded on the calling thread, and the callback runs before this method
		// returns, not via the main handler.
		if (!isUrl(value)) {
			Bitmap bm = getBitmap(value, ctx);
			callback.callback(bm == null ? 0 : 1, bm);
			return;
		}
		loader.execute(new Runnable() {
			public void run() {
				Bitmap bm = null;
				// Network and decode exceptions are swallowed and reported as what=0.
				try {
					bm = download(value);
				} catch (Exception ignore) {
				}
				// Failures are not cached, so a later call retries the download.
				if (bm != null)
					cache.put(value, bm);
				final Bitmap result = bm;
				main.post(new Runnable() {
					public void run() {
						callback.callback(result == null ? 0 : 1, result);
					}
				});
			}
		});
	}

	/** 把图（本地或网络）显示到ImageView */
	public static void displayImage(final ImageView view, String value, Context ctx) {
		loadBitmapAsync(value, ctx, new SimpleCallback() {
			public void callback(int what, Object bm) {
				// On failure the view keeps whatever image it already had.
				if (what == 1)
					view.setImageBitmap((Bitmap) bm);
			}
		});
	}

	public static void setImageLoader(ImageView view, String value, Context ctx) {
		displayImage(view, value, ctx);
	}
}
