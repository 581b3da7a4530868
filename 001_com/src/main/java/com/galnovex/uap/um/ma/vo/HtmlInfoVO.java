/*
 * Serializable holder for one converted HTML page: its name, raw bytes, resource directory,
 * picture list and whether it came from a cache.
 */
package com.galnovex.uap.um.ma.vo;

/**
 * 协同信息HTML内容
 */
public class HtmlInfoVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String htmlName;
	/**
	 * Primitive, so it reads false until set.
	 */
	private boolean fromCacheFlag;
	/**
	 * The getter and setter hand over the array itself, so a caller's later changes to it show up
	 * here.
	 */
	private byte[] htmlFile;
	private String resouceDir;
	private java.util.List<PicResourceVO> resourceList;

	public String getHtmlName() {
		return htmlName;
	}

	public void setHtmlName(String htmlName) {
		this.htmlName = htmlName;
	}

	public boolean isFromCacheFlag() {
		return fromCacheFlag;
	}

	public void setFromCacheFlag(boolean fromCacheFlag) {
		this.fromCacheFlag = fromCacheFlag;
	}

	public byte[] getHtmlFile() {
		return htmlFile;
	}

	public void setHtmlFile(byte[] htmlFile) {
		this.htmlFile = htmlFile;
	}

	public String getResouceDir() {
		return resouceDir;
	}

	public void setResouceDir(String resouceDir) {
		this.resouceDir = resouceDir;
	}

	public java.util.List<PicResourceVO> getResourceList() {
		return resourceList;
	}

	public void setResourceList(java.util.List<PicResourceVO> resourceList) {
		this.resourceList = resourceList;
	}

}
