/*
 * Names, through parentId, the node whose children are wanted.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.organization;

/**
 * Asks for the children of one organisation node (parentId empty = root).
 */
public class OrgItemsRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String parentId;

	public OrgItemsRequestPacket() {
	}

	/**
	 * Sets only parentId; the no-argument constructor leaves it null.
	 */
	public OrgItemsRequestPacket(String parentId) {
		this.parentId = parentId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String toString() {
		return "OrgItemsRequestPacket [parentId=" + parentId + ", " + super.toString() + "]";
	}
}
