/*
 * Serializable holder for the result of UFSClient.queryFileMetas: a totalSize count and an array
 * of FileMeta. Its accessors store and return the array reference directly.
 */
package com.galnovex.uap.wrap;

import java.io.Serializable;

/**
 * 文件集合元信息
 *  
 */
public class FileMetaCollection implements Serializable {

	private static final long serialVersionUID = 6503361141666053568L;

	// 文件总大小
	private int totalSize;

	// 文件元信息集合
	private FileMeta[] metas;

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public FileMeta[] getMetas() {
		return metas;
	}

	public void setMetas(FileMeta[] metas) {
		this.metas = metas;
	}
}
