/*
 * Serializable entry for one business push message: user code, group, title, content and number,
 * all as text.
 */
package com.galnovex.uap.um.push;

/**
 * 业务推送消息中的一条
 */
public class BizPushMsg implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These fields share names with SMPushMsgVO's msg_usercode, msg_groupid, msg_title,
	 * msg_content and msg_number, minus the prefix.
	 */
	private String usercode;
	private String groupid;
	private String title;
	private String content;
	private String number;

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
