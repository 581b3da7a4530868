/*
 * Per-group-chat settings for one user and one group: pin to top, do-not-disturb and whether
 * member names are shown. Values are read from a Cursor and written with toContentValues, with ids
 * passing through JUMPHelper.getBareId on read and getFullId on write. It uses the same user_id,
 * chat_id, chat_top and chat_disturb column names as YYChatExtra, plus show_member_name.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

public class YYChatGroupExtra extends BaseEntity implements BaseColumns {
	private static final long serialVersionUID = 2285416146962621252L;

	/* ************ 设置状态 *********** */
	public static int SETTING_ON = 1;

	/**
	 * SETTING_ON and SETTING_OFF are the values used for chatTop, chatDisturb and showMemberName.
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

	/**
	 * 是否显示群成员名字，默认显示
	 */
	public static final String SHOW_MEMBER_NAME = "show_member_name";

	private String userId;

	private String chatId;

	// 1.置顶 0.取消置顶
	private int chatTop;

	// 1.免打扰 0.取消免打扰
	private int chatDisturb;

	/**
	 * Holds SETTING_ON or SETTING_OFF; the chat-id constructor starts it at SETTING_ON.
	 */
	private int showMemberName;

	/**
	 * Leaves every field at its default, including showMemberName 0, unlike the chat-id
	 * constructor, which turns it on.
	 */
	public YYChatGroupExtra() {
	}

	/**
	 * Defaults for a new group chat under the current session user: not pinned, not muted, and
	 * member names shown.
	 */
	public YYChatGroupExtra(String chatId) {
		this.setUserId(YYIMSessionManager.getInstance().getUserId());
		this.setChatId(chatId);
		this.setChatTop(SETTING_OFF);
		this.setChatDisturb(SETTING_OFF);
		this.setShowMemberName(SETTING_ON);
	}

	/**
	 * Reads each setting column by name through YMDbUtil. The stored show_member_name value is
	 * used as is, with no fallback to SETTING_ON.
	 */
	public YYChatGroupExtra(Cursor cursor) {
		this.setUserId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID)));
		this.setChatId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_ID)));
		this.setChatTop(YMDbUtil.getInt(cursor, CHAT_TOP));
		this.setChatDisturb(YMDbUtil.getInt(cursor, CHAT_DISTURB));
		this.setShowMemberName(YMDbUtil.getInt(cursor, SHOW_MEMBER_NAME));
	}

	/**
	 * Writes only the five setting columns and leaves out the BaseColumns _ID, with ids expanded
	 * by getFullId.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(USER_ID, JUMPHelper.getFullId(this.getUserId()));
		values.put(CHAT_ID, JUMPHelper.getFullId(this.getChatId()));
		values.put(CHAT_DISTURB, this.getChatDisturb());
		values.put(CHAT_TOP, this.getChatTop());
		values.put(SHOW_MEMBER_NAME, this.getShowMemberName());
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

	public int getShowMemberName() {
		return showMemberName;
	}

	public void setShowMemberName(int showMemberName) {
		this.showMemberName = showMemberName;
	}

	@Override
	public String toString() {
		return "YYChatGroupExtra{" + "userId='" + userId + '\'' + ", chatId='"
				+ chatId + '\'' + ", chatTop=" + chatTop + ", chatDisturb="
				+ chatDisturb + ", showMemberName=" + showMemberName + '}';
	}

	/**
	 * Equal only when the BaseEntity maps and all five settings fields match, with the ids
	 * compared null-safely.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof YYChatGroupExtra)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}

		YYChatGroupExtra that = (YYChatGroupExtra) o;

		if (getChatTop() != that.getChatTop()) {
			return false;
		}
		if (getChatDisturb() != that.getChatDisturb()) {
			return false;
		}
		if (getShowMemberName() != that.getShowMemberName()) {
			return false;
		}
		if (getUserId() != null ? !getUserId().equals(that.getUserId())
				: that.getUserId() != null) {
			return false;
		}
		return getChatId() != null ? getChatId().equals(that.getChatId())
				: that.getChatId() == null;

	}

	/**
	 * Mixes the base hash with each field by the 31 multiplier, over the same fields that equals
	 * checks.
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
		result = 31 * result + getShowMemberName();
		return result;
	}

}
