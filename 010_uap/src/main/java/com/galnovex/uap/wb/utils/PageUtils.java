/*
 * Converts the workbench Page into a Spring Data page request and copies a Spring Data result back
 * into the same Page.
 */
package com.galnovex.uap.wb.utils;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

/** Conversion between the workbench Page and Spring Data paging. */
public class PageUtils {
	public static Pageable createPageable(Page page) {
		// Spring Data pages count from 0, so page 1 becomes 0, and 0 or negative numbers are
		// clamped to the first page; the page size is passed on unchanged.
		return new PageRequest(Math.max(page.getPageNumber(), 1) - 1, page.getPageSize());
	}
	public static void injectPageProperties(Page page, org.springframework.data.domain.Page<?> springDataPage) {
		page.setTotalElements(springDataPage.getTotalElements());
		page.setTotalPages(springDataPage.getTotalPages());
		page.setContent(springDataPage.getContent());
	}
}
