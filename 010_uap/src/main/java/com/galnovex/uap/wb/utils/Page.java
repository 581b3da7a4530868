/*
 * Mutable holder that travels both ways. Callers set the 1-based page number and the page size,
 * which default to 1 and 20. PageUtils then fills the total element count, the page count and the
 * content list from a Spring Data result.
 */
package com.galnovex.uap.wb.utils;

import java.util.ArrayList;
import java.util.List;

/** Page request and answer of the workbench base service (1-based page number). */
public class Page {
	private int pageNumber = 1;
	private int pageSize = 20;
	private long totalElements;
	private int totalPages;
	/**
	 * Starts as an empty list, so an unfilled Page returns non-null content; setContent can still
	 * replace it with null.
	 */
	private List<?> content = new ArrayList<Object>();
	public int getPageNumber() { return pageNumber; }
	public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }
	public int getPageSize() { return pageSize; }
	public void setPageSize(int pageSize) { this.pageSize = pageSize; }
	public long getTotalElements() { return totalElements; }
	public void setTotalElements(long totalElements) { this.totalElements = totalElements; }
	public int getTotalPages() { return totalPages; }
	public void setTotalPages(int totalPages) { this.totalPages = totalPages; }
	public List<?> getContent() { return content; }
	public void setContent(List<?> content) { this.content = content; }
}
