/*
 * Loads a byte buffer for a data key by trying a memory cache, then a disk cache, then a data
 * handler, and reports the result through a callback. On a memory miss, loadFormCache attaches a
 * BufferWorkerTask to the CacheEntity for the response object and runs it on a shared fixed thread
 * pool. That task tries disk, processData and then processError, stores whatever it finds, and
 * calls onSuccess. syncLoadFormCache follows the same chain on the calling thread. Cache
 * maintenance runs as CacheAsyncTask messages, and setPauseWork holds queued tasks until work is
 * resumed.
 */
package com.galnovex.sns.im.cache;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 这是一个用于管理数据缓存的基类
 */
public class FileCacheWork {

	// 消息：清除数据缓存
	protected static final int MESSAGE_CLEAR = 0;

	// 消息：初始化磁盘缓存
	protected static final int MESSAGE_INIT_DISK_CACHE = 1;

	// 消息：刷新数据缓存
	protected static final int MESSAGE_FLUSH = 2;

	// 消息：关闭数据缓存
	protected static final int MESSAGE_CLOSE = 3;

	// 消息：通过key删除数据缓存
	protected static final int MESSAGE_DELETE_BY_KEY = 4;

	// 暂停锁
	private final Object pauseWorkLock = new Object();

	// 缓存实体
	private BaseFileCache fileCache;

	// 是否暂停工作
	protected boolean pauseWork = false;

	// 缓存集合
	private Hashtable<String, CacheEntity> htCacheEntity = new Hashtable<String, CacheEntity>();

	// 回调处理接口
	private ICacheCallBackHandler callBackHandler;

	// 数据处理接口
	private ICacheDataProcessHandler dataProcessHandler;

	/**
	 * When non-empty, this is put in front of every cache key built by getCacheKey.
	 */
	private String prefix;

	// 异步作业共用的线程池
	private static ExecutorService bufferExecutor;

	/**
	 * 根据当前响应数据获取缓存实体
	 * @param responseObject
	 * @return
	 * 
	 */
	private CacheEntity getCacheEntity(Object responseObject) {
		// Entities are keyed by the string form of the response object, so objects with equal
		// strings share one entity and one task slot; this class never removes entries.
		String key = String.valueOf(responseObject);
		CacheEntity cacheEntity;
		if (!htCacheEntity.containsKey(key)) {
			cacheEntity = new CacheEntity(responseObject);
			htCacheEntity.put(key, cacheEntity);
		} else {
			cacheEntity = htCacheEntity.get(key);
		}
		return cacheEntity;
	}

	/**
	 * 从缓存中读取数据
	 * @param datakey 数据的key
	 * @param responseObject 响应数据
	 * @param error 错误参数
	 * @see #loadFormCache(Object, Object)
	 * 
	 */
	public void loadFormCache(Object datakey, Object responseObject, Object error) {

		byte[] buffer = null;

		// 主线程读取内存缓存
		if (fileCache != null) {
			// For example, prefix "img_", datakey 42 and a null error give the key "img_42null".
			buffer = fileCache.getBufferFromMemCache(getCacheKey(datakey, error));
		}

		if (buffer != null) {

			if (callBackHandler != null) {
				// A memory hit is reported at once on the calling thread, with no onStart call
				// first.
				callBackHandler.onSuccess(responseObject, datakey, buffer);
			}

		} else {

			// 根据当前响应数据获取缓存实体
			CacheEntity cacheEntity = getCacheEntity(responseObject);

			// 如果没有与数据对应的异步任务处理，则继续如下步骤
			if (cancelPotentialWork(datakey, cacheEntity)) {

				// 创建异步作业
				BufferWorkerTask task = new BufferWorkerTask(cacheEntity);
				// Storing the new task on the entity replaces any earlier one; older tasks then
				// find they are no longer attached and skip their callback.
				AsyncEntity asyncEntity = new AsyncEntity(task);

				if (callBackHandler != null) {
					callBackHandler.onStart(responseObject, datakey);
				}

				// 设置异步实体
				cacheEntity.setAsyncEntity(asyncEntity);

				// 计算最大线程数
				int CPU_COUNT = Runtime.getRuntime().availableProcessors();
				// For example, 4 cores give 9 threads; the pool is built on the first miss and
				// keeps that size.
				int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

				// 使用线程池启动异步任务
				if (bufferExecutor == null) {
					bufferExecutor = Executors.newFixedThreadPool(MAXIMUM_POOL_SIZE);
				}
				// The datakey and error become params[0] and params[1] of doInBackground.
				task.executeOnExecutor(bufferExecutor, datakey, error);
			}
		}
	}

	/**
	 * 从缓存中读取数据
	 * 依次访问内存缓存，磁盘缓存，远程数据
	 * @param datakey 数据的key
	 * @param responseObject 响应数据
	 * @see FileCacheWork#loadFormCache(Object, Object, Object)
	 * 
	 */
	public void loadFormCache(Object datakey, Object responseObject) {
		loadFormCache(datakey, responseObject, null);
	}

	/**
	 * 直接从缓存中读取数据
	 * 依次访问内存缓存，磁盘缓存，远程数据
	 * @param datakey 数据的key
	 * @param error 错误参数
	 * @return byte[] 数据字节数组
	 * 
	 */
	public byte[] syncLoadFormCache(Object datakey, Object error) {

		byte[] buffer = null;

		// 读取内存缓存
		if (fileCache != null) {
			buffer = fileCache.getBufferFromMemCache(getCacheKey(datakey, error));
		}

		// 读取磁盘缓存
		if (buffer == null && fileCache != null) {
			// A disk hit is copied into memory so the next lookup does not reach the disk.
			buffer = fileCache.getBufferFromDiskCache(getCacheKey(datakey, error));
			if (buffer != null) {
				fileCache.addBufferToMemCache(getCacheKey(datakey, error), buffer);
			}
		}

		// 读取远程数据
		if (buffer == null) {
			// Reached when both caches miss or no cache is set; a handler must have been set by
			// this point.
			buffer = dataProcessHandler.processData(datakey);
			if (buffer != null) {
				if (fileCache != null) {
					// Fetched data goes to both cache levels, while fallback data further down
					// goes only to memory.
					fileCache.addBufferToCache(getCacheKey(datakey, error), buffer);
				}
			}
		}

		// 读取默认数据
		if (buffer == null) {
			buffer = dataProcessHandler.processError(error);
			if (buffer != null) {
				if (fileCache != null) {
					fileCache.addBufferToMemCache(getCacheKey(datakey, error), buffer);
				}
			}
		}

		return buffer;
	}

	/**
	 * 设置文件缓冲类并初始化磁盘缓存
	 * 
	 * @param fileCache 文件缓冲实体
	 * 
	 */
	public void setFileCache(BaseFileCache fileCache) {
		// Disk initialisation runs in the background, so calls made right after this may reach the
		// cache before its disk part is ready.
		this.fileCache = fileCache;

		// 新建异步任务
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * 获取缓存回调处理对象
	 * @return 
	 * 
	 */
	public ICacheCallBackHandler getCallBackHandler() {
		return callBackHandler;
	}

	/**
	 * 设置缓存回调处理对象
	 * @param callBackHandler
	 */
	public void setCallBackHandler(ICacheCallBackHandler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}

	/**
	 * 设置数据处理器，用于获取远程数据
	 * @param dataProcessHandler
	 */
	public void setProcessDataHandler(ICacheDataProcessHandler dataProcessHandler) {
		this.dataProcessHandler = dataProcessHandler;
	}

	/**
	 * 获取数据处理器，用于获取远程数据
	 * @return dataProcessHandler
	 * 
	 */
	public ICacheDataProcessHandler getProcessDataHandler() {
		return dataProcessHandler;
	}

	/**
	 * 根据响应数据取消异步作业
	 * @param responseObject 响应数据
	 * 
	 */

	public void cancelWork(Object responseObject) {

		// 根据响应数据获取缓存实体
		CacheEntity cacheEntity = getCacheEntity(responseObject);

		// The entity lookup creates an empty entity when none exists, in which case there is no
		// task to cancel.
		BufferWorkerTask bufferWorkerTask = getBufferWorkerTask(cacheEntity);
		if (bufferWorkerTask != null) {
			// 取消异步作业
			bufferWorkerTask.cancel(true);
		}
	}

	/** 
	 * 根据唯一标识和缓存实体取消异步作业
	 * @param datakey 唯一标识
	 * @param cacheEntity 缓存实体
	 * @return
	 * 
	 */
	public boolean cancelPotentialWork(Object datakey, CacheEntity cacheEntity) {

		// Returns false when the same datakey is already loading for this entity, so duplicate
		// requests start nothing; a task for a different key is cancelled and true is returned.
		BufferWorkerTask responseWorkerTask = getBufferWorkerTask(cacheEntity);

		if (responseWorkerTask != null) {

			// 获取作业的数据key
			Object oldDatakey = responseWorkerTask.datakey;

			// 获取数据唯一标识
			if (oldDatakey == null || !oldDatakey.equals(datakey)) {
				// 取消异步作业
				responseWorkerTask.cancel(true);
			} else {
				// 如果数据相等则直接退出
				return false;
			}
		}

		// 否则继续如下步骤
		return true;
	}

	/**
	 * 根据缓存实体获取异步作业
	 * @param cacheEntity 缓存实体
	 * @return BufferWorkerTask 异步作业实体
	 * 
	 */
	private BufferWorkerTask getBufferWorkerTask(CacheEntity cacheEntity) {
		if (cacheEntity != null) {
			AsyncEntity asyncEntity = cacheEntity.getAsyncEntity();
			if (asyncEntity != null) {
				return asyncEntity.getBufferWorkerTask();
			}
		}
		return null;
	}

	/**
	 * 设置是否暂停工作
	 * @param pauseWork 是否暂停
	 * 
	 */
	public void setPauseWork(boolean pauseWork) {
		// Resuming wakes every task that is blocked in the wait loop of doInBackground.
		synchronized (pauseWorkLock) {
			this.pauseWork = pauseWork;
			if (!this.pauseWork) {
				pauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * 初始化数据缓存
	 * 
	 */
	protected void initDiskCacheInternal() {
		if (fileCache != null) {
			fileCache.initDiskCache();
		}
	}

	/**
	 * 清除数据缓存
	 * 
	 */
	protected void clearCacheInternal() {
		if (fileCache != null) {
			fileCache.clearCache();
		}
	}

	/**
	 * 通过指定健清除数据缓存
	 * 
	 */
	protected void removeCacheInternal(String key) {
		if (fileCache != null && !TextUtils.isEmpty(key)) {
			fileCache.remove(key);
		}
	}

	/**
	 * 刷新数据缓存
	 * 
	 */
	protected void flushCacheInternal() {
		if (fileCache != null) {
			fileCache.flush();
		}
	}

	/**
	 * 关闭数据缓存
	 * 
	 */
	protected void closeCacheInternal() {
		if (fileCache != null) {
			fileCache.close();
			// With the cache cleared, later loads skip all caching and use only the data handler.
			fileCache = null;
		}
	}

	/**
	 * 执行耗时操作的异步任务
	 */
	protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

		public CacheAsyncTask() {
			super();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// params[0] must be an Integer; the delete message also needs a String key in
			// params[1], and unknown codes do nothing.
			switch ((Integer) params[0]) {
			case MESSAGE_CLEAR:
				clearCacheInternal();
				break;
			case MESSAGE_INIT_DISK_CACHE:
				initDiskCacheInternal();
				break;
			case MESSAGE_FLUSH:
				flushCacheInternal();
				break;
			case MESSAGE_CLOSE:
				closeCacheInternal();
				break;
			case MESSAGE_DELETE_BY_KEY:
				removeCacheInternal((String)params[1]);
				break;
			}
			return null;
		}
	}

	/**
	 * 清除数据缓存
	 */
	public void clearCache() {
		new CacheAsyncTask().execute(MESSAGE_CLEAR);
	}

	/**
	 * 删除数据缓存
	 */
	public void removeCache(String key, String error) {
		// The key is built the same way as for loads, so this removes the entry stored for that
		// datakey and error.
		new CacheAsyncTask().execute(MESSAGE_DELETE_BY_KEY, getCacheKey(key, error));
	}

	/**
	 * 初始化数据缓存
	 */
	public void initCache() {
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * 刷新数据缓存
	 */
	public void flushCache() {
		new CacheAsyncTask().execute(MESSAGE_FLUSH);
	}

	/**
	 * 关闭数据缓存
	 */
	public void closeCache() {
		new CacheAsyncTask().execute(MESSAGE_CLOSE);
	}

	/**
	 * 设置前缀
	 * @param prefix
	 * 
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * 获取缓存的key
	 */
	private String getCacheKey(Object datakey, Object error) {
		if (TextUtils.isEmpty(prefix)) {
			// String concatenation writes a null error as "null".
			return String.valueOf(datakey) + error;
		} else {
			return prefix + String.valueOf(datakey) + error;
		}
	}

	/**
	 * 依次从磁盘缓存和数据处理器异步读取数据的作业
	 */
	public class BufferWorkerTask extends AsyncTask<Object, Void, byte[]> {

		/**
		 * The weak reference lets the entity be garbage collected while the task is still running.
		 */
		private final WeakReference<CacheEntity> cacheEntityReference;
		private Object datakey;

		public BufferWorkerTask(CacheEntity cacheEntity) {
			cacheEntityReference = new WeakReference<CacheEntity>(cacheEntity);
		}

		@Override
		protected byte[] doInBackground(Object... params) {

			// Kept on the task so cancelPotentialWork can compare it with the key of a new
			// request.
			datakey = params[0];
			Object error = params[1];

			byte[] buffer = null;

			// 暂停工作线程作业
			synchronized (pauseWorkLock) {
				// The loop checks both flags again after each wake-up; cancel(true) interrupts
				// this thread, and the caught exception lets the loop see the cancellation and
				// exit.
				while (pauseWork && !isCancelled()) {
					try {
						// 阻塞线程
						pauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			// 如果作业没有取消并且缓存实体还存在并且文件缓存已经被初始化
			if (fileCache != null && !isCancelled() && getAttachedCacheEntity() != null) {
				// 读取本地磁盘数据
				buffer = fileCache.getBufferFromDiskCache(getCacheKey(datakey, error));
			}

			// 继续添加本地内存缓存
			if (buffer != null) {
				// Only reached on a disk hit, which requires fileCache to be non-null.
				fileCache.addBufferToMemCache(getCacheKey(datakey, error), buffer);
			} else if (buffer == null) {

				// 如果作业没有取消并且缓存实体还存在
				if (!isCancelled() && getAttachedCacheEntity() != null) {

					// 获取远程数据
					if (dataProcessHandler != null) {
						// Both sources are skipped when the task was cancelled or replaced while
						// it waited.
						buffer = dataProcessHandler.processData(datakey);
					}

					// 添加本地文件缓存
					if (buffer != null) {
						if (fileCache != null) {
							fileCache.addBufferToCache(getCacheKey(datakey, error), buffer);
						}
					}

					// 获取默认数据
					if (buffer == null && dataProcessHandler != null) {
						buffer = dataProcessHandler.processError(error);
						if (buffer != null) {
							if (fileCache != null) {
								fileCache.addBufferToMemCache(getCacheKey(datakey, error), buffer);
							}
						}
					}
				}
			}

			return buffer;
		}

		@Override
		protected void onPostExecute(byte[] buffer) {
			if (isCancelled()) {
				buffer = null;
			}
			// Only the task still attached to its entity reports a result; a task that was
			// replaced gets null here and stays silent.
			CacheEntity cacheEntity = getAttachedCacheEntity();
			if (callBackHandler != null && cacheEntity != null) {
				// 调用成功回调处理接口
				callBackHandler.onSuccess(cacheEntity.getResponseObject(), datakey, buffer);
			}
		}

		/**
		 * Returns the entity only while it is alive and still points back to this task.
		 */
		private CacheEntity getAttachedCacheEntity() {
			CacheEntity cacheEntity = cacheEntityReference.get();
			BufferWorkerTask bufferWorkerTask = getBufferWorkerTask(cacheEntity);
			if (this == bufferWorkerTask) {
				return cacheEntity;
			}
			return null;
		}

		@Override
		protected void onCancelled(byte[] buffer) {
			super.onCancelled(buffer);
			// Wakes paused threads so they can check the cancellation flags again.
			synchronized (pauseWorkLock) {
				pauseWorkLock.notifyAll();
			}
		}
	}
}
