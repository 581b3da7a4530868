/*
 * Serializable pair of a picture name and its content.
 */
package com.galnovex.uap.um.ma.vo;

/**
 * HTML引用的图片资源
 */
public class PicResourceVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String resourceName;
	/**
	 * Typed as Object, so readers must know the stored form and cast it.
	 */
	private Object resourceFile;

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public Object getResourceFile() {
		return resourceFile;
	}

	public void setResourceFile(Object resourceFile) {
		this.resourceFile = resourceFile;
	}

}
