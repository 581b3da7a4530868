/*
 * Carries one message user as a plain bean: code, name, mailbox and phone, plus the tenant.
 */
package com.galnovex.uap.msg.persistence.entity;

/**
 * 消息用户表：用户的编码、名称及联系方式（邮箱、手机）
 */
public class MsgUserEntity {

	private String id;
	private String code;
	private String name;
	private String email;
	private String phone;
	/**
	 * Unlike the other message entities, the tenant field keeps its underscore, and its accessors
	 * are getTenant_id and setTenant_id.
	 */
	private String tenant_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTenant_id() {
		return tenant_id;
	}

	public void setTenant_id(String tenant_id) {
		this.tenant_id = tenant_id;
	}

}
