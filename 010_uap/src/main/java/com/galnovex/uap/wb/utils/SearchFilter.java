/*
 * Turns request parameters named "OP_field" into filters keyed by the original parameter name.
 * Each filter holds the field, the Operator parsed from the prefix, and the value.
 */
package com.galnovex.uap.wb.utils;

import java.util.HashMap;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

/** A search condition "OP_field" = value of the workbench's list requests (e.g. LIKE_name). */
public class SearchFilter {
	public enum Operator {
		EQ, LIKE, GT, LT, GTE, LTE, NOTEQ, IN, NOTIN, ISNULL, NOTNULL
	}
	public String fieldName;
	public Object value;
	public Operator operator;

	public SearchFilter(String fieldName, Operator operator, Object value) {
		this.fieldName = fieldName;
		this.value = value;
		this.operator = operator;
	}
	/** Keys "OP_field" (field may be "a.b"); blank values are skipped. */
	public static Map<String, SearchFilter> parse(Map<String, Object> searchParams) {
		Map<String, SearchFilter> filters = new HashMap<String, SearchFilter>();
		if (searchParams == null) return filters;
		for (Map.Entry<String, Object> e : searchParams.entrySet()) {
			Object value = e.getValue();
			// Null values and blank strings produce no filter, so an empty search field adds no
			// condition; non-string values are always kept.
			if (value == null || (value instanceof String && StringUtils.isBlank((String) value))) continue;
			// Splits at the first underscore only, so "EQ_dept_id" gives operator EQ and field
			// "dept_id"; a key without an underscore yields one part and is rejected.
			String[] names = StringUtils.split(e.getKey(), "_", 2);
			if (names.length != 2) throw new IllegalArgumentException(e.getKey() + " is not a valid search filter name");
			// Operator.valueOf is case-sensitive and throws IllegalArgumentException for an
			// unknown prefix such as "like", so one bad key fails the whole parse.
			filters.put(e.getKey(), new SearchFilter(names[1], Operator.valueOf(names[0]), value));
		}
		return filters;
	}
}
