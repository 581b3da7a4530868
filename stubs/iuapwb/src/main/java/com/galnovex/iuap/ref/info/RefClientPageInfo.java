package com.galnovex.iuap.ref.info;

import java.io.Serializable;

/** Stand-in for the platform picker's paging info (older package). */
public class RefClientPageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int currPageIndex;
	private int pageSize = 10;
	private int pageCount;
	public int getCurrPageIndex() { return currPageIndex; }
	public void setCurrPageIndex(int currPageIndex) { this.currPageIndex = currPageIndex; }
	public int getPageSize() { return pageSize; }
	public void setPageSize(int pageSize) { this.pageSize = pageSize; }
	public int getPageCount() { return pageCount; }
	public void setPageCount(int pageCount) { this.pageCount = pageCount; }
}
