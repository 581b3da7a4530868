/*
 * Holds one member of a chat group, built either from a protocol MucMemberItem or from a database
 * cursor, and written back with toContentValues. Member, group and owning-user ids are kept in the
 * form JUMPHelper.getBareId gives and are turned into full ids with getFullId only on write. Name
 * and photo are stored through BaseEntity's setFieldValue rather than in fields of this class. The
 * display getters fall back between those stored values and the linked YYUser, which only the
 * cursor constructor fills, by asking YYIMChatManager. The order field takes part in equals and
 * hashCode but is never read from a cursor or written out.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import org.jump.util.StringUtils;

/**
 * 聊天室成员实体
 */
public class YYChatGroupMember extends BaseEntity implements BaseColumns,IUser {
	private static final long serialVersionUID = -5759566688707179330L;
    public static final String USER_ID = "user_id";
    public static final String MEMBER_ID = "id";
    public static final String MEMBER_PHOTO = "photo";
    public static final String CHAT_GROUP_ID = "chat_group_id";
    public static final String MEMBER_NAME = "name";
	public static final String AFFILIATION = "affiliation";
    /**用户id，聊天群成员id*/
    private String memberId;
    /**聊天群组Id*/
    private String chatGroupId;
    /**所属的用户id,本登录用户id*/
    private String userId;
    /**
     * Linked profile found by memberId; it stays null unless set or loaded by the cursor
     * constructor, and each display getter checks for null before using it.
     */
    private YYUser user;
    /**
     * Integer value of a MucMemberItem.Affiliation; isOwner compares it with the owner constant.
     */
    private int affiliation;
	/**
	 * Not persisted, so a member rebuilt from a cursor has order 0.
	 */
	private int order;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(int affiliation) {
		this.affiliation = affiliation;
	}

	public boolean isOwner(){
		return affiliation == MucMemberItem.Affiliation.owner.getValue();
	}

	public void setUser(YYUser user) {
		this.user = user;
	}

	public YYUser getUser() {
		return user;
	}

	public YYChatGroupMember() {
	}

	/**
	 * Maps a protocol member item for the current login. userId comes from the session, so the
	 * session must already hold a user, and the user field stays null.
	 */
	public YYChatGroupMember(MucMemberItem group, String chatGroupId) {
		this.memberId = JUMPHelper.getBareId(group.getJid());
		// 群成员信息头像
		setFieldValue(MEMBER_PHOTO, group.getPhoto());
		setFieldValue(MEMBER_NAME, group.getName());
		this.chatGroupId = chatGroupId;
		this.userId = YYIMSessionManager.getInstance().getUserId();
		this.affiliation = group.getAffiliation().getValue();
	}
    public YYChatGroupMember(Cursor cursor) {
		// Ids are reduced to bare form on read, mirroring getFullId in toContentValues, so a
		// stored member comes back with bare ids in memory.
		this.memberId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, MEMBER_ID));
        //群成员信息头像
		setFieldValue(MEMBER_PHOTO,YMDbUtil.getString(cursor, MEMBER_PHOTO));
		setFieldValue(MEMBER_NAME,YMDbUtil.getString(cursor, MEMBER_NAME));
        this.chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
		// Each cursor row triggers a user lookup by the bare member id, which is why memberId has
		// to be set first.
		this.user = YYIMChatManager.getInstance().queryUser(memberId);
		this.affiliation  = YMDbUtil.getInt(cursor,AFFILIATION);
    }

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String userId) {
		this.memberId = userId;
	}
    
    public void setUserId(String userId) {
    	this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Returns the linked user's avatar, or the stored photo when there is no user or the avatar is
	 * empty, or an empty string when both are empty; it never returns null.
	 */
	public String getMemebrPhoto() {
		if(getUser()!=null && !TextUtils.isEmpty(getUser().getAvatar())) {
			return getUser().getAvatar();
		}
		String photo = (String) getFieldValue(MEMBER_PHOTO);
		return TextUtils.isEmpty(photo) ? "" : photo;
	}
    
    public void setMemberPhoto(String name) {
		setFieldValue(MEMBER_PHOTO,name);
	}

	/**
	 * A non-empty stored name wins. Only an empty or null stored name falls back to the linked
	 * user's name, and if that is also empty the stored value, possibly null, is returned.
	 */
	public String getMemberName() {
		String name = (String) getFieldValue(MEMBER_NAME);
		if(StringUtils.isEmpty(name)){
			if(getUser()!=null && !TextUtils.isEmpty(getUser().getName())) {
				return getUser().getName();
			}
		}
		return name;
	}
    
    public void setMemberName(String name) {
		setFieldValue(MEMBER_NAME,name);
	}

	public String getChatGroupId() {
		return chatGroupId;
	}

	public void setChatGroupId(String chatGroupId) {
		this.chatGroupId = chatGroupId;
	}

	/**
	 * 获取名称
	 *
	 * @return
	 */
	@Override
	public String getName() {
		return getMemberName();
	}

	/**
	 * 获取ID
	 *
	 * @return
	 */
	@Override
	public String getId() {
		return getMemberId();
	}

	/**
	 * 获取图标Url
	 *
	 * @return
	 */
	@Override
	public String getIcon() {
		return getMemebrPhoto();
	}
	/**
	 * Writes the display values rather than the raw stored ones, so the name may be the user's
	 * name and the photo the user's avatar or an empty string. Saving and then reloading can
	 * therefore replace the stored fields. Ids go out in full form, and order is left out.
	 */
	public ContentValues toContentValues() {
    	ContentValues values = new ContentValues();
        values.put(MEMBER_ID, JUMPHelper.getFullId(getMemberId()));
		values.put(MEMBER_NAME,getName());
		values.put(MEMBER_PHOTO,getMemebrPhoto());
        values.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getChatGroupId()));
        values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
		values.put(AFFILIATION,getAffiliation());
        return values;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof YYChatGroupMember)) return false;
		// BaseEntity's own equality must hold before this class's fields are compared.
		if (!super.equals(o)) return false;

		YYChatGroupMember that = (YYChatGroupMember) o;

		if (getAffiliation() != that.getAffiliation()) return false;
		if (getOrder() != that.getOrder()) return false;
		if (getMemberId() != null ? !getMemberId().equals(that.getMemberId()) : that.getMemberId() != null)
			return false;
		if (getChatGroupId() != null ? !getChatGroupId().equals(that.getChatGroupId()) : that.getChatGroupId() != null)
			return false;
		if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null)
			return false;
		// The linked user is part of equality, so a member loaded from a cursor whose user was
		// found differs from one built from a MucMemberItem, even when every id matches.
		return getUser() != null ? getUser().equals(that.getUser()) : that.getUser() == null;

	}

	@Override
	public int hashCode() {
		// Starts from BaseEntity's hash and mixes in the same fields equals compares, so equal
		// members hash alike.
		int result = super.hashCode();
		result = 31 * result + (getMemberId() != null ? getMemberId().hashCode() : 0);
		result = 31 * result + (getChatGroupId() != null ? getChatGroupId().hashCode() : 0);
		result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
		result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
		result = 31 * result + getAffiliation();
		result = 31 * result + getOrder();
		return result;
	}
}
