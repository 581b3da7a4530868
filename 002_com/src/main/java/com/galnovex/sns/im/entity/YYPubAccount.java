/*
 * Holds a public account seen by the logged-in user and copies it between a SQLite row and memory.
 * In memory both ids are kept in bare form through JUMPHelper.getBareId, while toContentValues
 * writes both through getFullId. The item constructor takes the owner from the session manager,
 * and the Cursor constructor takes it from the row.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;

import java.io.Serializable;

/**
 * 公众号 (table pub_account): an account the logged-in user follows or found by search.
 */
public class YYPubAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String USER_ID = "user_id";
	public static final String ACCOUNT_ID = "account_id";
	/**
	 * The column name is upper case, unlike the other columns, and must match the table exactly.
	 */
	public static final String TYPE = "TYPE";
	public static final String NAME = "name";
	public static final String PHOTO = "photo";

	private String userId;
	private String accountId;
	private int type;
	private String name;
	private String photo;

	public YYPubAccount(Cursor cursor) {
		this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
		this.accountId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, ACCOUNT_ID));
		// Read as an int through YMDbUtil.getInt, because toContentValues stores type as an int
		// and not as text.
		this.type = YMDbUtil.getInt(cursor, TYPE);
		this.name = YMDbUtil.getString(cursor, NAME);
		this.photo = YMDbUtil.getString(cursor, PHOTO);
	}

	public YYPubAccount(PubaccountItem item) {
		// The owner is whoever is logged in when the server item is converted.
		this.userId = YYIMSessionManager.getInstance().getUserId();
		this.accountId = JUMPHelper.getBareId(item.getJid());
		this.type = item.getType();
		this.name = item.getName();
		this.photo = item.getPhoto();
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// Both ids are widened with getFullId before storage and narrowed again with getBareId by
		// the Cursor constructor.
		values.put(USER_ID, JUMPHelper.getFullId(userId));
		values.put(ACCOUNT_ID, JUMPHelper.getFullId(accountId));
		values.put(TYPE, type);
		values.put(NAME, name);
		values.put(PHOTO, photo);
		return values;
	}

	public String getUserId() {
		return userId;
	}

	public String getAccountId() {
		return accountId;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}
}
