/*
 * Serializable bean carrying one stored file's metadata: its key, name, size and bucket, and who
 * created or last changed it and when. Every field starts null and is filled through the setters.
 */
package com.galnovex.uap.wrap;

import java.io.Serializable;

/**
 * 文件元数据
 */
public class FileMeta implements Serializable {

	/**
	 * A fixed serial version keeps serialized forms readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String filePK;
	private String fileName;
	/**
	 * Size in bytes: the client test expects 9 for a file holding the 9-byte text "hello ufs".
	 */
	private Long fileSize;
	private String bucket;
	private String creator;
	private String createTime;
	private String modifier;
	private String modifyTime;

	public String getFilePK() {
		return filePK;
	}

	public void setFilePK(String filePK) {
		this.filePK = filePK;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
}
