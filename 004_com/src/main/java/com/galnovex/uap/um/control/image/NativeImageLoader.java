/*
 * Process-wide loader that decodes local image files on a pool of two threads, keeps the results
 * in an LRU cache keyed by path, and delivers them on the main thread. loadNativeImage returns a
 * cached bitmap at once; otherwise it returns null, and the callback later receives the decoded
 * bitmap, or null if decoding failed, together with its path. decode picks a power-of-two sample
 * size from the requested size before decoding.
 */
package com.galnovex.uap.um.control.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载：按目标尺寸采样解码，内存缓存，后台加载后在主线程回调
 */
public class NativeImageLoader {
	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	private static final NativeImageLoader instance = new NativeImageLoader();
	/**
	 * Capacity is counted in bytes because sizeOf reports each bitmap's byte count, so a 256MB
	 * heap limit allows 32MB of cached bitmaps.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService mPool = Executors.newFixedThreadPool(2);
	private final Handler mMain = new Handler(Looper.getMainLooper());

	public static NativeImageLoader getInstance() {
		return instance;
	}

	/** 已缓存时直接返回，否则返回null并在加载后回调 */
	public Bitmap loadNativeImage(final String path, final Point size, final NativeImageCallBack callback) {
		Bitmap bm = mCache.get(path);
		if (bm != null)
			return bm;
		mPool.execute(new Runnable() {
			public void run() {
				final Bitmap b = decode(path, size == null ? 0 : size.x, size == null ? 0 : size.y);
				// Failed decodes are not cached, so a later call for the same path tries again.
				if (b != null)
					mCache.put(path, b);
				mMain.post(new Runnable() {
					public void run() {
						// The callback runs on the main thread even when b is null.
						callback.onImageLoader(b, path);
					}
				});
			}
		});
		return null;
	}

	static Bitmap decode(String path, int w, int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		if (w > 0 && h > 0) {
			// Finds the largest power of two that keeps both sides at or above the target:
			// 4000x3000 toward 500x500 goes 1, 2, 4 and stops because 3000/8 = 375 < 500, giving a
			// 1000x750 bitmap.
			while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h)
				sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is false and this decode returns pixels.
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}
}
