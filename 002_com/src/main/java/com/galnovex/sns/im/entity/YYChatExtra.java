/*
 * Per-chat settings for one user and one chat (pin to top and do-not-disturb), read from a
 * database Cursor and written back as ContentValues. Column names come from the string constants.
 * Ids pass through JUMPHelper.getBareId when a row is read and through getFullId when values are
 * written.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

/**
 * 会话设置
 *
 */
public class YYChatExtra extends BaseEntity implements BaseColumns {
	private static final long serialVersionUID = -1152992582130816898L;

	/* ************ 设置状态 *********** */
	public static int SETTING_ON = 1;

	/**
	 * SETTING_ON and SETTING_OFF are the values held in chatTop and chatDisturb.
	 */
	public static int SETTING_OFF = 0;

	/**
	 * 用户id
	 */
	public static final String USER_ID = "user_id";

	/**
	 * 会话id
	 */
	public static final String CHAT_ID = "chat_id";

	/**
	 * 会话置顶
	 */
	public static final String CHAT_TOP = "chat_top";

	/**
	 * 会话免打扰
	 */
	public static final String CHAT_DISTURB = "chat_disturb";

	private String userId;

	private String chatId;

	// 1.置顶 0.取消置顶
	private int chatTop;

	// 1.免打扰 0.取消免打扰
	private int chatDisturb;

	public YYChatExtra() {
	}

	/**
	 * Default settings for the current session user, taken from YYIMSessionManager at
	 * construction: not pinned and not muted.
	 */
	public YYChatExtra(String chatId) {
		this.setUserId(YYIMSessionManager.getInstance().getUserId());
		this.setChatId(chatId);
		this.setChatTop(SETTING_OFF);
		this.setChatDisturb(SETTING_OFF);
	}

	/**
	 * Reads one row by column name through YMDbUtil. Ids go through getBareId here and through
	 * getFullId in toContentValues.
	 */
	public YYChatExtra(Cursor cursor) {
		this.setUserId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID)));
		this.setChatId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_ID)));
		this.setChatTop(YMDbUtil.getInt(cursor, CHAT_TOP));
		this.setChatDisturb(YMDbUtil.getInt(cursor, CHAT_DISTURB));
	}

	/**
	 * Only the four setting columns are written; the BaseColumns _ID column is left out.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(USER_ID, JUMPHelper.getFullId(this.getUserId()));
		values.put(CHAT_ID, JUMPHelper.getFullId(this.getChatId()));
		values.put(CHAT_DISTURB, this.getChatDisturb());
		values.put(CHAT_TOP, this.getChatTop());
		return values;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public int getChatTop() {

		return chatTop;
	}

	public void setChatTop(int chatTop) {
		this.chatTop = chatTop;
	}

	public int getChatDisturb() {

		return chatDisturb;
	}

	public void setChatDisturb(int chatDisturb) {
		this.chatDisturb = chatDisturb;
	}

	@Override
	public String toString() {
		return "YYChatExtra{" + "userId='" + userId + '\'' + ", chatId='"
				+ chatId + '\'' + ", chatTop=" + chatTop + ", chatDisturb="
				+ chatDisturb + '}';
	}

	/**
	 * Requires equal BaseEntity maps as well as equal ids and flags, so otherwise identical
	 * settings with different extend values differ.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof YYChatExtra)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}

		YYChatExtra chatExtra = (YYChatExtra) o;

		if (getChatTop() != chatExtra.getChatTop()) {
			return false;
		}
		if (getChatDisturb() != chatExtra.getChatDisturb()) {
			return false;
		}
		if (getUserId() != null ? !getUserId().equals(chatExtra.getUserId())
				: chatExtra.getUserId() != null) {
			return false;
		}
		return getChatId() != null ? getChatId().equals(chatExtra.getChatId())
				: chatExtra.getChatId() == null;

	}

	/**
	 * Folds the base hash and then each field in with the 31 multiplier, over the same fields that
	 * equals compares.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result
				+ (getUserId() != null ? getUserId().hashCode() : 0);
		result = 31 * result
				+ (getChatId() != null ? getChatId().hashCode() : 0);
		result = 31 * result + getChatTop();
		result = 31 * result + getChatDisturb();
		return result;
	}
}
