/*
 * Serializable holder for one Word document body: id, file name, raw bytes and whether it came
 * from a cache.
 */
package com.galnovex.uap.um.ma.vo;

/**
 * 协同信息Word正文
 */
public class WordInfoVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Primitive, so false until set.
	 */
	private boolean fromCacheFlag;
	/**
	 * The accessors hand over the array itself; no copy is made.
	 */
	private byte[] content;
	private String contentName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isFromCacheFlag() {
		return fromCacheFlag;
	}

	public void setFromCacheFlag(boolean fromCacheFlag) {
		this.fromCacheFlag = fromCacheFlag;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

}
