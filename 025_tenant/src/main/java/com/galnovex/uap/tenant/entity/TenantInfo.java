/*
 * A non-persistent form that combines tenant fields with the fields of a user, plus a user source,
 * a system code and a required service value. It is checked only through Bean Validation
 * annotations. Every field except tenantOfficalWeb, userSource and systemCode must be non-blank.
 * Unlike Tenant, no length limits apply here, so a 100-character tenantName passes this form but
 * fails Tenant's 64-character limit.
 */
package com.galnovex.uap.tenant.entity;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.NotBlank;

public class TenantInfo {
	
	@NotBlank(message = "{Tenant.tenantCode.constraints.NotBlank.message}")
	@Pattern(regexp = "^(\\s*)|[a-z][a-z0-9]{1,15}$", message = "{Tenant.tenantCode.constraints.Pattern.message}")
	private String tenantCode;
	
	@NotBlank(message = "{Tenant.tenantName.constraints.NotBlank.message}")
	private String tenantName;
	
	@NotBlank(message = "{Tenant.tenantFullname.constraints.NotBlank.message}")
	private String tenantFullName;
	
	/**
	 * After the optional pluses, bracketed parts and three-digit lookahead, each number is
	 * optional digits followed by up to three hyphen-led groups. So '010-12345678' matches as
	 * '010' plus '-12345678', and several numbers can be joined with commas.
	 */
	@NotBlank(message = "{Tenant.tenantTel.constraints.NotBlank.message}")
	@Pattern(regexp = "^(\\+*(\\d*\\(\\d+\\))*(?=(-*\\d){3})\\d*(-+\\d+){0,3},)*\\+*(\\d*\\(\\d+\\))*(?=(-*\\d){3})\\d*(-+\\d+){0,3}$", message = "{Tenant.tenantTel.constraints.Pattern.message}")
	private String tenantTel;
	
	@NotBlank(message = "{Tenant.tenantAddress.constraints.NotBlank.message}")
	private String tenantAddress;
	
	private String tenantOfficalWeb;
	
	@NotBlank(message = "{Tenant.orgCode.constraints.NotBlank.message}")
	private String orgCode;

	/**
	 * Allows 4 to 18 letters, digits or underscores, and the negative lookahead rejects values
	 * made only of digits. So 'user_01' passes, while '123456' and 'abc' fail.
	 */
	@NotBlank(message = "{TenantUser.userCode.constraints.NotBlank.message}")
	@Pattern(regexp = "^(?!\\d+$)[\\da-zA-Z_]{4,18}$", message = "{TenantUser.userCode.constraints.Pattern.message}")
	private String userCode;
	
	@NotBlank(message = "{TenantUser.userName.constraints.NotBlank.message}")
	private String userName;
	
	/**
	 * Because NotBlank rejects whitespace, only the second branch counts: 11 digits whose first
	 * three are one of the listed prefixes. For example, '13812345678' passes, while '14612345678'
	 * fails because after 14 only 5 or 7 is allowed.
	 */
	@NotBlank(message = "{TenantUser.userMobile.constraints.NotBlank.message}")
	@Pattern(regexp = "^(\\s*)|((13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$)", message = "{TenantUser.userMobile.constraints.Pattern.message}")
	private String userMobile;
	
	@NotBlank(message = "{TenantUser.userEmail.constraints.NotBlank.message}")
	@Email(message = "{TenantUser.userEmail.constraints.Email.message}")
	private String userEmail;
	
	/**
	 * userSource and systemCode carry no constraints and may be null.
	 */
	private UserSource userSource;
	
	private String systemCode;
	
	@NotBlank(message = "{TenantInfo.service.constraints.NotBlank.message}")
	private String service;

	
	public String getTenantCode() {
		return tenantCode;
	}

	
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	
	public String getTenantName() {
		return tenantName;
	}

	
	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	
	public String getTenantFullName() {
		return tenantFullName;
	}

	
	public void setTenantFullName(String tenantFullName) {
		this.tenantFullName = tenantFullName;
	}

	
	public String getTenantTel() {
		return tenantTel;
	}

	
	public void setTenantTel(String tenantTel) {
		this.tenantTel = tenantTel;
	}

	
	public String getTenantAddress() {
		return tenantAddress;
	}

	
	public void setTenantAddress(String tenantAddress) {
		this.tenantAddress = tenantAddress;
	}

	
	public String getTenantOfficalWeb() {
		return tenantOfficalWeb;
	}

	
	public void setTenantOfficalWeb(String tenantOfficalWeb) {
		this.tenantOfficalWeb = tenantOfficalWeb;
	}

	
	public String getOrgCode() {
		return orgCode;
	}

	
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	
	public String getUserCode() {
		return userCode;
	}

	
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	
	public String getUserName() {
		return userName;
	}

	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	
	public String getUserMobile() {
		return userMobile;
	}

	
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	
	public String getUserEmail() {
		return userEmail;
	}

	
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	
	public UserSource getUserSource() {
		return userSource;
	}

	
	public void setUserSource(UserSource userSource) {
		this.userSource = userSource;
	}

	
	public String getSystemCode() {
		return systemCode;
	}

	
	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	
	public String getService() {
		return service;
	}

	
	public void setService(String service) {
		this.service = service;
	}



}
