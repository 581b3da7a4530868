/*
 * Upload result that extends ReceivedResult with a list of download paths, filled one at a time by
 * add. Equality and hashing look only at that list, not at any state inherited from
 * ReceivedResult.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.wallspace.entity.ReceivedResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传结果
 *
 */
public class FileUploadResult extends ReceivedResult {

	private List<String> downloadPath;

	public FileUploadResult() {

		this.downloadPath = new ArrayList<String>();
	}

	/**
	 * Here downloadPath stays null until a path is added, unlike with the no-argument constructor. equals and hashCode
	 * accept the null list.
	 */
	public FileUploadResult(int status) {
		super(status, "");
	}

	public List<String> getDownloadPath() {
		return downloadPath;
	}

	/**
	 * Creates the list lazily so that add also works after the status constructor.
	 */
	public void add(String path) {
		if (this.downloadPath == null) {
			this.downloadPath = new ArrayList<String>();
		}
		this.downloadPath.add(path);
	}

	@Override
	public String toString() {
		return "FileUploadResult{" + "downloadPath=" + downloadPath + '}';
	}

	/**
	 * Two results holding the same paths in the same order are equal even when their inherited
	 * status differs.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FileUploadResult)) {
			return false;
		}

		FileUploadResult that = (FileUploadResult) o;

		if (getDownloadPath() != null ? !getDownloadPath().equals(
				that.getDownloadPath())
				: that.getDownloadPath() != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return getDownloadPath() != null ? getDownloadPath().hashCode() : 0;
	}
}
