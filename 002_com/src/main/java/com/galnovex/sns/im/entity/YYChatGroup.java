/*
 * Chat-group entity that can be built from a database row, a MUC detail-info packet, a MUC item,
 * or a room id and name, and written back with toContentValue. Every constructor except the Cursor
 * one takes userId from YYIMSessionManager; the Cursor one reads it from the jid column. Type and
 * join state depend on the source. Rows and detail packets are always joined, and packets and
 * id-name pairs ask YYIMChatManager whether the group is collected. MUC items look the group up in
 * YYIMChatManager to decide whether it is joined. Through IUser it exposes the group name and id,
 * and no icon.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;

import java.util.Arrays;

import org.jump.util.StringUtils;

/**
 * 聊天群组
 *
 */
public class YYChatGroup extends BaseEntity implements BaseColumns, IUser {

	private static final long serialVersionUID = 7864669787778762191L;

	/**
	 * 群成员
	 */
	public static final int STATE_JOIN = 1;

	/**
	 * STATE_JOIN and STATE_UNJOIN are the values of state, and isJoined tests for STATE_JOIN only.
	 */
	public static final int STATE_UNJOIN = 0;

	/**
	 * 固定群
	 */
	public static final int COLLECT_TYPE = 1;

	/**
	 * 非固定群
	 */
	public static final int COMMON_TYPE = 0;

	/**
	 * 用户id
	 */
	public static final String USER_ID = "jid";

	public static final String CHAT_GROUP_NAME = "chat_group_name";

	public static final String CHAT_GROUP_ID = "chat_group_id";
	public static final String CHAT_GROUP_TYPE = "chat_group_type";

	/**
	 * Tags are stored in exactly five columns; toContentValue pads missing tags with empty strings
	 * and drops any beyond the fifth.
	 */
	public static final String TAG1 = "tag1";
	public static final String TAG2 = "tag2";
	public static final String TAG3 = "tag3";
	public static final String TAG4 = "tag4";
	public static final String TAG5 = "tag5";
	public static final String MEMBER_COUNT = "MEMBER_COUNT";
	public static final String IS_SUPPER_CHATGROUP = "IS_SUPPER_CHATGROUP";

	/**
	 * Only the ordinals are stored, common as 0 and supper as 1, so reordering these constants
	 * would change how stored rows are read.
	 */
	public static enum SupperGroupType {
		common, supper;
	}

	/**
	 * 用户id
	 */
	private String userId;

	private String chatGroupName;

	private String chatGroupId;

	/**
	 * 状态
	 */
	private int state;

	private int type;

	/**
	 * May be null or of any length when set from a packet, an item or setTags; the Cursor
	 * constructor always builds five entries.
	 */
	private String[] tags;

	private int memberCount;

	private boolean isSupperChatGroup;

	/**
	 * Leaves every field except userId at its default: null name, id and tags, state 0
	 * (STATE_UNJOIN) and type 0 (COMMON_TYPE).
	 */
	public YYChatGroup() {
		this.userId = YYIMSessionManager.getInstance().getUserId();
	}

	/**
	 * The row carries no state, so a group read from the database is always marked joined. The
	 * supper flag is true only when the stored int equals the supper ordinal 1; 0 or any other
	 * value reads as false.
	 */
	public YYChatGroup(Cursor cursor) {
		this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
		this.chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
		this.chatGroupName = YMDbUtil.getString(cursor, CHAT_GROUP_NAME);
		this.type = YMDbUtil.getInt(cursor, CHAT_GROUP_TYPE);
		this.tags = new String[5];
		this.tags[0] = YMDbUtil.getString(cursor, TAG1);
		this.tags[1] = YMDbUtil.getString(cursor, TAG2);
		this.tags[2] = YMDbUtil.getString(cursor, TAG3);
		this.tags[3] = YMDbUtil.getString(cursor, TAG4);
		this.tags[4] = YMDbUtil.getString(cursor, TAG5);
		this.setState(YYChatGroup.STATE_JOIN);
		this.memberCount = YMDbUtil.getInt(cursor, MEMBER_COUNT);
		this.isSupperChatGroup = YMDbUtil.getInt(cursor, IS_SUPPER_CHATGROUP) == SupperGroupType.supper.ordinal();

	}

	/**
	 * The group id comes from the packet's sender. The collected check uses chatGroupId, so it has
	 * to run after that field is assigned.
	 */
	public YYChatGroup(MUCDetailInfoResultPacket pack) {
		this.userId = YYIMSessionManager.getInstance().getUserId();
		this.chatGroupId = JUMPHelper.getBareId(pack.getFrom());
		this.chatGroupName = pack.getNaturalLanguageName();
		this.setType(YYIMChatManager.getInstance().isCollectedChatGroup(chatGroupId) ? YYChatGroup.COLLECT_TYPE : YYChatGroup.COMMON_TYPE);
		this.setState(YYChatGroup.STATE_JOIN);
		this.tags = pack.getTag();
		this.isSupperChatGroup = pack.isSuperLarge();
		this.memberCount = pack.getNumberOfMembers();
	}

	/**
	 * Type is copied straight from the item's collected value without mapping. State is STATE_JOIN
	 * only if YYIMChatManager already returns a group for this id, so the lookup needs chatGroupId
	 * assigned first.
	 */
	public YYChatGroup(MUCItem hostedRoom) {
		this.userId = YYIMSessionManager.getInstance().getUserId();
		this.chatGroupName = hostedRoom.getName();
		this.chatGroupId = JUMPHelper.getBareId(hostedRoom.getJid());
		this.setType(hostedRoom.getCollected());
		this.tags = hostedRoom.getTag();
		this.setState(YYIMChatManager.getInstance().getChatGroupById(chatGroupId) == null ? YYChatGroup.STATE_UNJOIN
				: YYChatGroup.STATE_JOIN);
		this.isSupperChatGroup = hostedRoom.isSuperLarge();
		this.memberCount = hostedRoom.getNumberOfMembers();
	}

	/**
	 * The id is reduced with StringUtils.parseBareName rather than JUMPHelper.getBareId. Tags stay
	 * null, and the group counts as joined, not supper, with zero members.
	 */
	public YYChatGroup(String roomid, String roomName) {
		this.userId = YYIMSessionManager.getInstance().getUserId();
		this.chatGroupName = roomName;
		this.chatGroupId = StringUtils.parseBareName(roomid);
		this.setType(YYIMChatManager.getInstance().isCollectedChatGroup(chatGroupId) ? YYChatGroup.COLLECT_TYPE : YYChatGroup.COMMON_TYPE);
		this.setState(YYChatGroup.STATE_JOIN);
		this.isSupperChatGroup = false;
		this.memberCount = 0;
	}

	public boolean isSupperChatGroup() {
		return isSupperChatGroup;
	}

	public void setIsSupperChatGroup(boolean isSupperChatGroup) {
		this.isSupperChatGroup = isSupperChatGroup;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Despite the name, this sets userId, not the group id that getId returns.
	 */
	public void setId(String id) {
		this.userId = id;
	}

	public String getChatGroupName() {
		return chatGroupName;
	}

	public void setChatGroupName(String chatGroupName) {
		this.chatGroupName = chatGroupName;
	}

	public String getChatGroupId() {
		return chatGroupId;
	}

	public void setChatGroupId(String chatGroupId) {
		this.chatGroupId = chatGroupId;
	}

	/**
	 * Ids are written through JUMPHelper.getFullId, and the Cursor constructor reads them back
	 * through getBareId. The supper flag is stored as its enum ordinal.
	 */
	public ContentValues toContentValue() {
		ContentValues value = new ContentValues();
		value.put(USER_ID, JUMPHelper.getFullId(this.getUserId()));
		value.put(CHAT_GROUP_ID, JUMPHelper.getFullId(this.chatGroupId));
		value.put(CHAT_GROUP_NAME, this.chatGroupName);
		value.put(CHAT_GROUP_TYPE, this.getType());
		value.put(IS_SUPPER_CHATGROUP,
				this.isSupperChatGroup() ? SupperGroupType.supper.ordinal() : SupperGroupType.common.ordinal());
		value.put(MEMBER_COUNT, this.getMemberCount());

		// A null tags array still writes all five tag columns, as empty strings.
		if (tags == null) {
			value.put(TAG1, "");
			value.put(TAG2, "");
			value.put(TAG3, "");
			value.put(TAG4, "");
			value.put(TAG5, "");
		} else {
			// Slot i takes tags[i] when the array is long enough and an empty string otherwise.
			// For example, a two-element array fills TAG1 and TAG2 and leaves TAG3 to TAG5 empty,
			// while a seven-element array loses its last two tags.
			for (int i = 0; i < 5; i++) {
				switch (i) {
				case 0:
					if (tags.length > i) {
						value.put(TAG1, tags[i]);
					} else {
						value.put(TAG1, "");
					}
					break;
				case 1:
					if (tags.length > i) {
						value.put(TAG2, tags[i]);
					} else {
						value.put(TAG2, "");
					}
					break;
				case 2:
					if (tags.length > i) {
						value.put(TAG3, tags[i]);
					} else {
						value.put(TAG3, "");
					}
					break;
				case 3:
					if (tags.length > i) {
						value.put(TAG4, tags[i]);
					} else {
						value.put(TAG4, "");
					}
					break;
				case 4:
					if (tags.length > i) {
						value.put(TAG5, tags[i]);
					} else {
						value.put(TAG5, "");
					}
					break;
				default:
					break;
				}
			}
		}

		return value;
	}

	@Override
	public String getName() {
		return this.getChatGroupName();
	}

	@Override
	public String getId() {
		return this.getChatGroupId();
	}

	@Override
	public String getIcon() {
		return null;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isJoined() {
		return state == STATE_JOIN;
	}

	@Override
	public String toString() {
		return "YYChatGroup{" + "userId='" + userId + '\'' + ", chatGroupName='"
				+ chatGroupName + '\'' + ", chatGroupId='" + chatGroupId + '\''
				+ ", state=" + state + ", type=" + type + ", tags="
				+ Arrays.toString(tags) + ", memberCount=" + memberCount
				+ ", isSupperChatGroup=" + isSupperChatGroup + '}';
	}

	/**
	 * Compares every field plus the BaseEntity maps. Tags are compared element by element with
	 * Arrays.equals, so distinct arrays with the same contents match, and a null array differs
	 * from an empty one.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof YYChatGroup)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}

		YYChatGroup that = (YYChatGroup) o;

		if (getState() != that.getState()) {
			return false;
		}
		if (getType() != that.getType()) {
			return false;
		}
		if (getMemberCount() != that.getMemberCount()) {
			return false;
		}
		if (isSupperChatGroup() != that.isSupperChatGroup()) {
			return false;
		}
		if (getUserId() != null ? !getUserId().equals(that.getUserId())
				: that.getUserId() != null) {
			return false;
		}
		if (getChatGroupName() != null ? !getChatGroupName().equals(
				that.getChatGroupName()) : that.getChatGroupName() != null) {
			return false;
		}
		if (getChatGroupId() != null ? !getChatGroupId().equals(
				that.getChatGroupId()) : that.getChatGroupId() != null) {
			return false;
		}
		return Arrays.equals(getTags(), that.getTags());

	}

	/**
	 * Hashes the same fields as equals, using Arrays.hashCode so that tag arrays with equal
	 * contents give equal hashes; the boolean adds 1 or 0.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result
				+ (getUserId() != null ? getUserId().hashCode() : 0);
		result = 31 * result
				+ (getChatGroupName() != null ? getChatGroupName().hashCode()
						: 0);
		result = 31 * result
				+ (getChatGroupId() != null ? getChatGroupId().hashCode() : 0);
		result = 31 * result + getState();
		result = 31 * result + getType();
		result = 31 * result
				+ (getTags() != null ? Arrays.hashCode(getTags()) : 0);
		result = 31 * result + getMemberCount();
		result = 31 * result + (isSupperChatGroup() ? 1 : 0);
		return result;
	}
}
