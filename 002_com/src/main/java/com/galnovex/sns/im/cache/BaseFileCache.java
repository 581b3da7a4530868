/*
 * Keeps byte arrays by string key in two layers: an in-memory LruCache weighed in bytes, and one
 * file per key in a disk folder. addBufferToCache writes to memory first and then straight to
 * disk. Reads are split, so a caller tries getBufferFromMemCache and then getBufferFromDiskCache
 * itself. Disk work runs only while diskReady is true, which initDiskCache sets and close clears.
 * Each disk step holds diskLock, so file reads, writes and deletes never overlap.
 */
package com.galnovex.sns.im.cache;

import android.content.Context;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 文件缓存: byte buffers by key, in a memory LRU cache and (when enabled) in files under the app's
 * cache folder (one file per key, named by the key's MD5).
 */
public class BaseFileCache {

	public static class CacheParams {
		public File diskCacheDir;
		/**
		 * Budget in bytes, because sizeOf counts array length: 4 MiB holds sixteen 256 KiB buffers
		 * before the least recently used one is evicted.
		 */
		public int memCacheSize = 4 * 1024 * 1024;
		public boolean memoryCacheEnabled = true;
		public boolean diskCacheEnabled = true;

		public CacheParams(Context context, String uniqueName) {
			// The folder is only named here; initDiskCache creates it.
			this.diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}
	}

	private final CacheParams params;
	private LruCache<String, byte[]> memCache;
	private final Object diskLock = new Object();
	/**
	 * Guarded by diskLock; while it is false every disk method returns early or does nothing.
	 */
	private boolean diskReady;

	public BaseFileCache(CacheParams params) {
		this.params = params;
		if (params.memoryCacheEnabled) {
			memCache = new LruCache<String, byte[]>(params.memCacheSize) {
				@Override
				protected int sizeOf(String key, byte[] value) {
					// Weighing each entry by its length makes the LruCache limit a byte count
					// rather than an entry count.
					return value.length;
				}
			};
		}
	}

	/** Creates the disk folder; disk calls before this (or with the disk disabled) do nothing. */
	public void initDiskCache() {
		synchronized (diskLock) {
			if (params.diskCacheEnabled && params.diskCacheDir != null) {
				params.diskCacheDir.mkdirs();
				// mkdirs returns false when the folder already exists, so readiness comes from
				// isDirectory, which is true in both cases.
				diskReady = params.diskCacheDir.isDirectory();
			}
		}
	}

	private File fileFor(String key) {
		try {
			// The MD5 digest maps any key, even one with slashes, to a flat name inside the
			// folder; the hashCode name is used if the digest or charset lookup throws.
			MessageDigest md = MessageDigest.getInstance("MD5");
			return new File(params.diskCacheDir, new BigInteger(1, md.digest(key.getBytes("UTF-8"))).toString(16));
		} catch (Exception e) {
			return new File(params.diskCacheDir, String.valueOf(key.hashCode()));
		}
	}

	public void addBufferToMemCache(String key, byte[] buffer) {
		if (key == null || buffer == null || memCache == null) {
			return;
		}
		memCache.put(key, buffer);
	}

	/** Stores in memory and on disk. */
	public void addBufferToCache(String key, byte[] buffer) {
		if (key == null || buffer == null) {
			return;
		}
		// The memory copy goes in first, so the buffer can still be read from memory when the disk
		// is not ready or the write fails.
		addBufferToMemCache(key, buffer);
		synchronized (diskLock) {
			if (!diskReady) {
				return;
			}
			try {
				// Opening the stream replaces any earlier file for the same key.
				OutputStream out = new FileOutputStream(fileFor(key));
				try {
					out.write(buffer);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// a failed disk write only loses the disk copy
			}
		}
	}

	public byte[] getBufferFromMemCache(String key) {
		return (key == null || memCache == null) ? null : memCache.get(key);
	}

	public byte[] getBufferFromDiskCache(String key) {
		synchronized (diskLock) {
			if (!diskReady || key == null) {
				return null;
			}
			File f = fileFor(key);
			if (!f.isFile()) {
				return null;
			}
			try {
				InputStream in = new FileInputStream(f);
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					// Loops until read returns -1 at end of file, gathering the whole file in 8
					// KiB chunks.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					return out.toByteArray();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}
	}

	public void remove(String key) {
		if (memCache != null) {
			memCache.remove(key);
		}
		synchronized (diskLock) {
			if (diskReady) {
				fileFor(key).delete();
			}
		}
	}

	public void clearCache() {
		if (memCache != null) {
			memCache.evictAll();
		}
		synchronized (diskLock) {
			if (diskReady) {
				File[] files = params.diskCacheDir.listFiles();
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
			}
		}
	}

	/** Files are written through at once, so there is nothing to flush. */
	public void flush() {
	}

	public void close() {
		synchronized (diskLock) {
			// Only the disk stops; memory entries stay, and initDiskCache can make the disk ready
			// again.
			diskReady = false;
		}
	}
}
