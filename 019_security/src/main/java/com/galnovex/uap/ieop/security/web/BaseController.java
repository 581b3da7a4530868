/*
 * Gives controllers one way to turn a 1-based page number, a page size and a sort field into a
 * Spring PageRequest.
 */
package com.galnovex.uap.ieop.security.web;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * 控制器基类：由页号（从 1 起）、每页条数和排序字段生成分页请求。
 */
public class BaseController {

	/**
	 * sortType 为 "auto" 时按 id 升序（每个实体都有 id），否则按给定属性升序。
	 */
	protected PageRequest buildPageRequest(int pageNumber, int pageSize, String sortType) {
		// Stays null for a null or blank sortType, which gives an unsorted request.
		Sort sort = null;
		if ("auto".equals(sortType)) {
			sort = new Sort(Sort.Direction.ASC, "id");
		} else if (StringUtils.isNotBlank(sortType)) {
			sort = new Sort(Sort.Direction.ASC, sortType);
		}
		// Example: page 3, size 10, "name" gives index 2 sorted by name ascending; page 0 or below
		// maps to index 0.
		return new PageRequest(Math.max(pageNumber, 1) - 1, pageSize, sort);
	}
}
