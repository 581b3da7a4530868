/*
 * Holds one upload record as id, integer state and MD5, built either from values or from a cursor
 * row, and written back as ContentValues under the same three keys.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;

/**
 * 断点上传记录 (table file_http): upload id, state (1 failed, 2 uploading, 3 done) and the file's MD5.
 */
public class YYFileHttpEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These keys serve both the cursor constructor and toContentValues, so renaming one changes
	 * the column that is read and written.
	 */
	public static final String ID = "ID";
	public static final String STATE = "STATE";
	public static final String MD5 = "MD5";

	private String uuid;
	private int state;
	private String md5;

	public YYFileHttpEntity(String uuid, int state, String md5) {
		this.uuid = uuid;
		this.state = state;
		this.md5 = md5;
	}

	public YYFileHttpEntity(Cursor cursor) {
		this.uuid = YMDbUtil.getString(cursor, ID);
		this.state = YMDbUtil.getInt(cursor, STATE);
		this.md5 = YMDbUtil.getString(cursor, MD5);
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// The uuid field is stored under the ID column.
		values.put(ID, uuid);
		values.put(STATE, state);
		values.put(MD5, md5);
		return values;
	}

	public String getUuid() {
		return uuid;
	}

	public int getState() {
		return state;
	}

	public String getMd5() {
		return md5;
	}
}
