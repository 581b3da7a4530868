/*
 * Holds one user returned by a server search, copied from a UserItem with the jid reduced to its
 * bare id. The friend flag is not part of the item and stays false until setFriend is called.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;

import java.io.Serializable;

/**
 * 用户搜索结果: a user the server found, and whether the user is already a friend.
 */
public class YYSearchEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String photo;
	private String email;
	private String mobile;
	/**
	 * The constructor never sets this, so a new result reads as not a friend until a caller marks
	 * it.
	 */
	private boolean friend;

	public YYSearchEntity(UserItem item) {
		this.id = JUMPHelper.getBareId(item.getJid());
		this.name = item.getName();
		this.photo = item.getPhoto();
		this.email = item.getEmail();
		this.mobile = item.getMobile();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}
}
