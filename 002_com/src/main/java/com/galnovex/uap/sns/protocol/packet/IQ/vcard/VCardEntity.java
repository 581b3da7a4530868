/*
 * Plain serializable profile record with thirteen string fields, all null by default. Its equality
 * is defined through toString: two instances are equal only when they are the same class and every
 * field prints the same. hashCode hashes that same string, so the two methods stay consistent.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.vcard;

import java.io.Serializable;

public class VCardEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String nickname;
	private String photo;
	private String email;
	private String mobile;
	private String telephone;
	private String gender;
	private String location;
	private String number;
	private String organization;
	private String orgId;
	private String position;
	private String remarks;

	public VCardEntity() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Compares the printed forms instead of comparing field by field. A null field prints as null,
	 * so a field holding the literal text "null" equals an unset one; for example, nickname null
	 * and nickname "null" both render nickname=null and compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return toString().equals(o.toString());
	}

	/**
	 * Built from the same string as equals, so equal objects always share a hash. The string is
	 * rebuilt on every call, so the cost grows with the length of the fields.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Every field appears in this text, and equals and hashCode rely on it; a new field left out
	 * of it would let objects that differ in that field compare equal.
	 */
	@Override
	public String toString() {
		return "VCardEntity [username=" + username + ", nickname=" + nickname + ", photo=" + photo + ", email=" + email + ", mobile=" + mobile + ", telephone=" + telephone + ", gender=" + gender + ", location=" + location + ", number=" + number + ", organization=" + organization + ", orgId=" + orgId + ", position=" + position + ", remarks=" + remarks + "]";
	}
}
