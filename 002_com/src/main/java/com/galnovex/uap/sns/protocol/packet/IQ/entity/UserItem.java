/*
 * Describes one user by JID, name, photo, email, mobile number, organisation and position, all
 * held as strings. It implements Serializable, so an instance can be written with Java
 * serialization together with all seven fields.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.io.Serializable;

public class UserItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String jid;
	private String name;
	private String photo;
	private String email;
	private String mobile;
	private String organization;
	private String position;

	public UserItem() {
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	@Override
	public String toString() {
		// Every field appears in the text, email and mobile included, so a logged item shows the
		// contact details.
		return "UserItem [jid=" + jid + ", name=" + name + ", photo=" + photo + ", email=" + email + ", mobile=" + mobile + ", organization=" + organization + ", position=" + position + "]";
	}
}
