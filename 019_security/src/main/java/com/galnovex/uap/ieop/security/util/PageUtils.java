/*
 * Converts a Page into a Spring Data PageRequest and copies a Spring Data result back into the
 * Page.
 */
package com.galnovex.uap.ieop.security.util;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

/**
 * Page 与 Spring Data 分页之间的转换。
 */
public class PageUtils {

	public static Pageable createPageable(Page page) {
		// Maps 1-based to 0-based and clamps: page 3 gives index 2, and page 0 or -5 gives index
		// 0.
		return new PageRequest(Math.max(page.getPageNumber(), 1) - 1, page.getPageSize());
	}

	public static void injectPageProperties(Page page, org.springframework.data.domain.Page<?> springDataPage) {
		page.setTotalElements(springDataPage.getTotalElements());
		page.setTotalPages(springDataPage.getTotalPages());
		page.setContent(springDataPage.getContent());
	}
}
