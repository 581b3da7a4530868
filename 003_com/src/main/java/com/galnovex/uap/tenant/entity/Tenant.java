/*
 * Carries a tenant's profile as a serializable bean. Every field has a plain getter and setter,
 * and a set of string constants repeats the field names so other code can refer to properties by
 * name. Thirteen fields can be filled through the long constructor. The admin contact phone
 * userTel falls outside both the constructor and the name constants, so it is only filled through
 * its setter.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

/**
 * 
 *         租户概要
 */

public class Tenant implements Serializable {

	/**
	 * Java serialization checks this value when reading stored tenants, so changing it makes
	 * existing serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String tenantId; // 租户ID
	private String tenantAddress; // 租户地址
	private String tenantArea; // 所在区域
	private String tenantCode; // 租户编码
	private String tenantEmail; // 租户邮箱地址
	private String tenantFullname; // 租户全称
	private String tenantIndustry; // 租户所在行业
	private String tenantName; // 租户名称
	private String tenantNature; // 租户性质
	private String tenantOfficalWeb; // 官方网站地址
	/**
	 * An int, so a tenant built with the no-argument constructor starts at state 0, and the
	 * meaning of each number is decided outside this class.
	 */
	private int tenantStates; // 租户状态
	private String tenantTel; // 租户联系电话
	/**
	 * Has no inline comment; the PASSWORDPOLICY constant below is the only description of it in
	 * this class.
	 */
	private String passwordPolicy;
	/**
	 * Has no matching name constant, unlike the other fields.
	 */
	private String userTel;//租户管理员联系人手机
	
	/**
	 * 字段：租户ID
	 */
	public final static String TENANTID = "tenantId";
	/**
	 * 字段：租户地址
	 */
	public final static String TENANTADDRESS = "tenantAddress";
	/**
	 * 字段：所在区域
	 */
	public final static String TENANTAREA = "tenantArea";
	/**
	 * 字段：租户编码
	 */
	public final static String TENANTCODE = "tenantCode";
	/**
	 * 字段：租户邮箱地址
	 */
	public final static String TENANTEMAIL = "tenantEmail";
	/**
	 * 字段：租户全称
	 */
	public final static String TENANTFULLNAME = "tenantFullname";
	/**
	 * 字段：租户所在行业
	 */
	public final static String TENANTINDUSTRY = "tenantIndustry";
	/**
	 * 字段：租户名称
	 */
	public final static String TENANTNAME = "tenantName";
	/**
	 * 字段：租户性质
	 */
	public final static String TENANTNATURE = "tenantNature";
	/**
	 * 字段：官方网站地址
	 */
	public final static String TENANTOFFICALWEB = "tenantOfficalWeb";
	/**
	 * 字段：租户状态
	 */
	public final static String TENANTSTATES = "tenantStates";
	/**
	 * 字段：租户联系电话
	 */
	public final static String TENANTTEL = "tenantTel";
	/**
	 * 字段：用户密码策略
	 */
	public final static String PASSWORDPOLICY = "passwordPolicy";
	
	/**
	 * Leaves every string null and tenantStates at 0 until the setters are called.
	 */
	public Tenant() {
		super();
	}

	/**
	 * Ten String parameters run in a row before the int, so two of them swapped by mistake still
	 * compile. userTel is not a parameter and stays null here.
	 */
	public Tenant(String tenantId, String tenantAddress, String tenantArea,
			String tenantCode, String tenantEmail, String tenantFullname,
			String tenantIndustry, String tenantName, String tenantNature,
			String tenantOfficalWeb, int tenantStates, String tenantTel,
			String passwordPolicy) {
		super();
		this.tenantId = tenantId;
		this.tenantAddress = tenantAddress;
		this.tenantArea = tenantArea;
		this.tenantCode = tenantCode;
		this.tenantEmail = tenantEmail;
		this.tenantFullname = tenantFullname;
		this.tenantIndustry = tenantIndustry;
		this.tenantName = tenantName;
		this.tenantNature = tenantNature;
		this.tenantOfficalWeb = tenantOfficalWeb;
		this.tenantStates = tenantStates;
		this.tenantTel = tenantTel;
		this.passwordPolicy = passwordPolicy;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantAddress() {
		return tenantAddress;
	}

	public void setTenantAddress(String tenantAddress) {
		this.tenantAddress = tenantAddress;
	}

	public String getTenantArea() {
		return tenantArea;
	}

	public void setTenantArea(String tenantArea) {
		this.tenantArea = tenantArea;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getTenantEmail() {
		return tenantEmail;
	}

	public void setTenantEmail(String tenantEmail) {
		this.tenantEmail = tenantEmail;
	}

	public String getTenantFullname() {
		return tenantFullname;
	}

	public void setTenantFullname(String tenantFullname) {
		this.tenantFullname = tenantFullname;
	}

	public String getTenantIndustry() {
		return tenantIndustry;
	}

	public void setTenantIndustry(String tenantIndustry) {
		this.tenantIndustry = tenantIndustry;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getTenantNature() {
		return tenantNature;
	}

	public void setTenantNature(String tenantNature) {
		this.tenantNature = tenantNature;
	}

	public String getTenantOfficalWeb() {
		return tenantOfficalWeb;
	}

	public void setTenantOfficalWeb(String tenantOfficalWeb) {
		this.tenantOfficalWeb = tenantOfficalWeb;
	}

	public int getTenantStates() {
		return tenantStates;
	}

	public void setTenantStates(int tenantStates) {
		this.tenantStates = tenantStates;
	}

	public String getTenantTel() {
		return tenantTel;
	}

	public void setTenantTel(String tenantTel) {
		this.tenantTel = tenantTel;
	}

	public String getUserTel() {
		return userTel;
	}

	/**
	 * The only way to fill userTel, because neither constructor assigns it.
	 */
	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getPasswordPolicy() {
		return passwordPolicy;
	}

	/**
	 * Assigns the string as given, with no lookup or check against any policy record.
	 */
	public void setPasswordPolicy(String passwordPolicy) {
		this.passwordPolicy = passwordPolicy;
	}

}
