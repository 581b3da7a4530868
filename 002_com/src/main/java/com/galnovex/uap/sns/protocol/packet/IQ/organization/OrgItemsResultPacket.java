/*
 * Answers an organisation request with the requested node's id and name and its children, split
 * into two lists: sub-nodes as OrgItemEntity and people as UserItem. Each list stays null until
 * set.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.organization;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import java.util.List;

public class OrgItemsResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Tells which node the two lists belong to.
	 */
	private String parentId;
	private String parentName;
	private List<OrgItemEntity> orgItems;
	private List<UserItem> userItems;

	public OrgItemsResultPacket() {
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public List<OrgItemEntity> getOrgItems() {
		return orgItems;
	}

	public void setOrgItems(List<OrgItemEntity> orgItems) {
		this.orgItems = orgItems;
	}

	public List<UserItem> getUserItems() {
		return userItems;
	}

	public void setUserItems(List<UserItem> userItems) {
		this.userItems = userItems;
	}

	@Override
	public String toString() {
		return "OrgItemsResultPacket [parentId=" + parentId + ", parentName=" + parentName + ", orgItems=" + orgItems + ", userItems=" + userItems + ", " + super.toString() + "]";
	}
}
