package com.galnovex.sns.im.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 群成员列表: some members of a chat group and the group's full member count.
 */
public class YYChatGroupMemberList implements Serializable {
	private static final long serialVersionUID = 1L;

	private int size;
	private List<YYChatGroupMember> list;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<YYChatGroupMember> getList() {
		return list;
	}

	public void setList(List<YYChatGroupMember> list) {
		this.list = list;
	}
}
