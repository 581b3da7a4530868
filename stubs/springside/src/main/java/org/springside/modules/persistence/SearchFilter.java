/*
 * Stand-in for springside 4 core org.springside.modules.persistence.SearchFilter (not served by any registry):
 * a query condition "OPERATOR_field[.nested]" -> value, parsed from request parameters.
 */
package org.springside.modules.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;

public class SearchFilter {

	public enum Operator {
		EQ, LIKE, GT, LT, GTE, LTE, NEQ, NOTEQ, IN, NOTIN
	}

	public String fieldName;
	public Object value;
	public Operator operator;

	public SearchFilter(String fieldName, Operator operator, Object value) {
		this.fieldName = fieldName;
		this.value = value;
		this.operator = operator;
	}

	/**
	 * Keys are "OPERATOR_fieldName" (e.g. "LIKE_name", "EQ_tenantId"); empty string values are skipped.
	 */
	public static Map<String, SearchFilter> parse(Map<String, Object> searchParams) {
		Map<String, SearchFilter> filters = new HashMap<String, SearchFilter>();
		if (searchParams == null) {
			return filters;
		}
		for (Entry<String, Object> entry : searchParams.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value == null || (value instanceof String && StringUtils.isBlank((String) value))) {
				continue;
			}
			int sep = key.indexOf('_');
			if (sep <= 0 || sep == key.length() - 1) {
				throw new IllegalArgumentException(key + " is not a valid search filter name");
			}
			Operator operator = Operator.valueOf(key.substring(0, sep));
			String fieldName = key.substring(sep + 1);
			filters.put(key, new SearchFilter(fieldName, operator, value));
		}
		return filters;
	}
}
