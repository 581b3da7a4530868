/*
 * Holds one node of an organisation tree, either a department or a user placed under a parent id
 * (pid), and copies it between a SQLite row and memory. Objects built from server items take the
 * owner user id from the session manager. Objects read from a Cursor take it from the row.
 * toContentValues writes the owner through JUMPHelper.getFullId, the Cursor constructor reads it
 * back through getBareId, and both booleans are stored as the strings "true" and "false".
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemEntity;

import java.io.Serializable;

/**
 * 组织架构项 (table structs): a department (is_user "false") or a user (is_user "true") under the
 * parent department pid, cached per logged-in user.
 */
public class YYOrgStruct implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String USER_ID = "user_id";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String IS_USER = "is_user";
	public static final String PID = "pid";
	public static final String PHOTO = "photo";
	public static final String EMAIL = "email";
	public static final String IS_LEAF = "is_leaf";

	/**
	 * A bare constant listing the id and user_id columns; nothing in this class reads it.
	 */
	public static final String[] REQUIRED_COLUMNS = new String[] { ID, USER_ID };

	/**
	 * Lists every column that toContentValues writes and the Cursor constructor reads.
	 */
	public static final String[] ALL_COLUMNS = new String[] { USER_ID, ID, NAME, IS_USER, PID, PHOTO, EMAIL, IS_LEAF };

	private String userId;
	private String id;
	private String name;
	private boolean isUser;
	private String pid;
	private String photo;
	private String email;
	private boolean isLeaf;

	public YYOrgStruct() {
		// Binds every new node to the user who is logged in when it is built; the two item
		// constructors call this first.
		this.userId = YYIMSessionManager.getInstance().getUserId();
	}

	public YYOrgStruct(Cursor cursor) {
		// The stored owner id passes through getBareId here, the reverse of the getFullId call
		// made in toContentValues.
		this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
		this.id = YMDbUtil.getString(cursor, ID);
		this.name = YMDbUtil.getString(cursor, NAME);
		// Boolean.parseBoolean gives false for null or any text other than "true" (case ignored),
		// so a missing value reads as a department or a non-leaf.
		this.isUser = Boolean.parseBoolean(YMDbUtil.getString(cursor, IS_USER));
		this.pid = YMDbUtil.getString(cursor, PID);
		this.photo = YMDbUtil.getString(cursor, PHOTO);
		this.email = YMDbUtil.getString(cursor, EMAIL);
		this.isLeaf = Boolean.parseBoolean(YMDbUtil.getString(cursor, IS_LEAF));
	}

	/** A department below parentId. */
	public YYOrgStruct(OrgItemEntity entity, String parentId) {
		this();
		this.id = entity.getId();
		this.name = entity.getName();
		// A department carries no photo or email; those stay null.
		this.isUser = false;
		this.isLeaf = entity.isLeaf();
		this.pid = parentId;
	}

	/** A user below parentId; the id is the user's bare id. */
	public YYOrgStruct(UserItem entity, String parentId) {
		this();
		// A user node's id is the bare form of the item's jid, so it never matches a department id
		// built from OrgItemEntity.getId.
		this.id = JUMPHelper.getBareId(entity.getJid());
		this.name = entity.getName();
		this.photo = entity.getPhoto();
		this.email = entity.getEmail();
		this.isUser = true;
		// A user is always a leaf, because nothing can sit below a user.
		this.isLeaf = true;
		this.pid = parentId;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(USER_ID, JUMPHelper.getFullId(userId));
		values.put(ID, id);
		values.put(NAME, name);
		// Stored as text so that the Cursor constructor can parse it back with
		// Boolean.parseBoolean.
		values.put(IS_USER, String.valueOf(isUser));
		values.put(PID, pid);
		values.put(PHOTO, photo);
		values.put(EMAIL, email);
		values.put(IS_LEAF, String.valueOf(isLeaf));
		return values;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isUser() {
		return isUser;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPhoto() {
		return photo;
	}

	public String getEmail() {
		return email;
	}

	public boolean isLeaf() {
		return isLeaf;
	}
}
