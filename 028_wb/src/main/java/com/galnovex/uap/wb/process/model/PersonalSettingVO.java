/*
 * Holds the profile fields of one user's personal settings page: id, login name, display name,
 * phone, email and avatar. All six are plain strings with no checks.
 */
package com.galnovex.uap.wb.process.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The personal settings shown to a user. */
public class PersonalSettingVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String loginName;
	private String name;
	private String phone;
	private String email;
	/**
	 * The bean property is spelled avator, as getAvator and setAvator name it, so any name-based
	 * mapping, such as JSON binding, reads and writes that key.
	 */
	private String avator;
	/**
	 * Leaves every field null.
	 */
	public PersonalSettingVO() {
	}
	/**
	 * All six parameters are Strings, so the compiler cannot catch a swap: keep the order id,
	 * loginName, name, phone, email, avator.
	 */
	public PersonalSettingVO(String id, String loginName, String name, String phone, String email, String avator) {
		this.id = id;
		this.loginName = loginName;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.avator = avator;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAvator() {
		return avator;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
}
