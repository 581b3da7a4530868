/*
 * Describes one organisation node by id and name, with a leaf flag that is false until set; the
 * class implements Serializable.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.organization;

import java.io.Serializable;

public class OrgItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean leaf;

	public OrgItemEntity() {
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

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	@Override
	public String toString() {
		return "OrgItemEntity [id=" + id + ", name=" + name + ", leaf=" + leaf + "]";
	}
}
