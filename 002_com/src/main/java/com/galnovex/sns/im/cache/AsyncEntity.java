package com.galnovex.sns.im.cache;

import java.lang.ref.WeakReference;

/**
 * 异步实体: weakly holds the worker task of one load, so a finished task can be collected.
 */
public class AsyncEntity {
	private final WeakReference<FileCacheWork.BufferWorkerTask> taskReference;

	public AsyncEntity(FileCacheWork.BufferWorkerTask task) {
		this.taskReference = new WeakReference<FileCacheWork.BufferWorkerTask>(task);
	}

	public FileCacheWork.BufferWorkerTask getBufferWorkerTask() {
		return taskReference.get();
	}
}
