/*
 * Mutable bean holding the filter, sort and paging options for a file metadata query; it only
 * stores values and checks none of them.
 */
package com.galnovex.uap.wrap;

/**
 * 文件元数据查询条件
 */
public class QueryParams {

	private String bucket;
	private String creator;
	/**
	 * These arrays stay null unless set; the client test narrows a query by putting a single file
	 * key into filePks.
	 */
	private String[] fileNames;
	private String[] filePks;
	private String modifier;
	private String sortField;
	private boolean desc;
	/**
	 * Starts at 0, with pageSize at 10 and desc false, unless the setters change them; zero or
	 * negative values are stored as given.
	 */
	private int index;
	private int pageSize = 10;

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

	public String[] getFileNames() {
		return fileNames;
	}

	public void setFileNames(String[] fileNames) {
		this.fileNames = fileNames;
	}

	public String[] getFilePks() {
		return filePks;
	}

	public void setFilePks(String[] filePks) {
		this.filePks = filePks;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public boolean isDesc() {
		return desc;
	}

	public void setDesc(boolean desc) {
		this.desc = desc;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
