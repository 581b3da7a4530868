/*
 * Carries a paging request and its result. The caller sets pageNumber and pageSize, and after the
 * query PageUtils.injectPageProperties fills in the total count, the page count and the rows.
 */
package com.galnovex.uap.ieop.security.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页参数与结果：请求的页号（从 1 起）、每页条数，查询后填入总条数、总页数和本页内容。
 */
public class Page {

	/**
	 * With nothing set, a request asks for the first page of 20 rows.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	private long totalElements;
	private int totalPages;
	/**
	 * Starts as an empty list rather than null, so a Page that is never filled reads as no rows.
	 */
	private List<?> content = new ArrayList<Object>();

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getTotalElements() {
		return totalElements;
	}

	public void setTotalElements(long totalElements) {
		this.totalElements = totalElements;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<?> getContent() {
		return content;
	}

	public void setContent(List<?> content) {
		this.content = content;
	}
}
