/*
 * Carries one message type as a plain bean: an id, the code the type is looked up by, its display
 * name and its tenant.
 */
package com.galnovex.uap.msg.persistence.entity;

/**
 * 消息类型表
 */
public class MsgTypeEntity {

	private String id;
	private String typecode;
	private String typename;
	private String tenantid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTenantid() {
		return tenantid;
	}

	public void setTenantid(String tenantid) {
		this.tenantid = tenantid;
	}

}
