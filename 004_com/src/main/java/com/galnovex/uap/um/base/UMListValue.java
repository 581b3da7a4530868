/*
 * Wraps the row array of a list; size treats a null array as zero rows.
 */
package com.galnovex.uap.um.base;

import org.json.JSONArray;

/**
 * 列表数据：行的JSON数组
 */
public class UMListValue {
	private JSONArray mRows;

	public UMListValue(JSONArray rows) {
		mRows = rows;
	}

	public JSONArray getRows() {
		return mRows;
	}

	public int size() {
		return mRows == null ? 0 : mRows.length();
	}
}
