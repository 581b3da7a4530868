/*
 * Full JPA view of a pub_tenant row: identity and code, contact details, classification fields,
 * state, password policy, logo and organisation code. Bean Validation rules cover the name, code,
 * telephone, email, full name, address, web address and organisation code. versionNum gives
 * optimistic locking on updates. userTel and systemId live only in memory, and together with
 * passwordPolicy they are write-only for JSON: Jackson reads them from input but leaves them out
 * of output. The string constants hold the Java property names, so renaming a field means updating
 * its constant too.
 */
package com.galnovex.uap.tenant.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

@Entity
@Table(name = "pub_tenant")
@NamedQuery(name = "Tenant.findAll", query = "SELECT p FROM Tenant p")
public class Tenant implements Serializable {

	/** The "serialVersionUID" field. */
	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so tenantId must be assigned before persisting.
	 */
	@Id
	@Column(name = "tenant_id")
	private String tenantId;
	
	@Length(max = 64, message = "{Tenant.tenantName.constraints.Length.message}")
	@NotBlank(message = "{Tenant.tenantName.constraints.NotBlank.message}")
	@Column(name = "tenant_name")
	private String tenantName;
	
	/**
	 * NotBlank already rejects null, empty and whitespace-only values, so only the second branch
	 * of the pattern can let a valid code through. That branch is a lowercase letter followed by 1
	 * to 15 lowercase letters or digits, 2 to 16 characters in all, e.g. 'acme01'.
	 */
	@NotBlank(message = "{Tenant.tenantCode.constraints.NotBlank.message}")
	@Pattern(regexp = "^(\\s*)|[a-z][a-z0-9]{1,15}$", message = "{Tenant.tenantCode.constraints.Pattern.message}")
	@Column(name = "tenant_code")
	private String tenantCode;
	
	@Length(max = 255, message = "{Tenant.tenantAddress.constraints.Length.message}")
	@Column(name = "tenant_address")
	private String tenantAddress;
	
	@Column(name = "tenant_area")
	private String tenantArea;
	
	/**
	 * The telephone pattern accepts one or more comma-separated numbers. Each may start with plus
	 * signs and bracketed parts such as '86(10)', and must hold at least three digits, which the
	 * lookahead checks with hyphens allowed between them. After that come digits with up to three
	 * hyphen-joined groups. For example, '010-12345678' and '+86(10)1234-5678,13800000000' match,
	 * while '12' fails the three-digit lookahead.
	 */
	@NotBlank(message = "{Tenant.tenantTel.constraints.NotBlank.message}")
	@Pattern(regexp = "^(\\+*(?:\\d*\\(\\d+\\))*(?=(?:-*\\d){3})(?:-+\\d+(?:-+\\d+){0,2}|\\d+(?:-+\\d+){0,3}),)*\\+*(?:\\d*\\(\\d+\\))*(?=(?:-*\\d){3})(?:-+\\d+(?:-+\\d+){0,2}|\\d+(?:-+\\d+){0,3})$", message = "{Tenant.tenantTel.constraints.Pattern.message}")
	@Column(name = "tenant_tel")
	private String tenantTel;
	
	/**
	 * Only the format is checked; a null email passes, since there is no NotBlank here.
	 */
	@Email(message = "{Tenant.tenantEmail.constraints.Email.message}")
	@Column(name = "tenant_email")
	private String tenantEmail;
	
	@Length(max = 255, message = "{Tenant.tenantFullname.constraints.Length.message}")
	@NotBlank(message = "{Tenant.tenantFullname.constraints.NotBlank.message}")
	@Column(name = "tenant_fullname")
	private String tenantFullname;
	
	@Column(name = "tenant_industry")
	private String tenantIndustry;
	
	@Column(name = "tenant_nature")
	private String tenantNature;
	
	@Length(max = 255, message = "{Tenant.officalWeb.constraints.Length.message}")
	@Column(name = "tenant_offical_web")
	private String tenantOfficalWeb;
	
	@Column(name = "tenant_states")
	private int tenantStates;
	
	/**
	 * Stored in the tenant_pwdpolicy column but, through the annotated accessors below, never
	 * written into JSON output.
	 */
	@Column(name = "tenant_pwdpolicy")
	private String passwordPolicy;
	
	/**
	 * Transient: JPA neither stores nor loads userTel or systemId, so they hold values only on the
	 * instance that received them.
	 */
	@Transient
	private String userTel;
	
	@Transient
	private String systemId;

	/**
	 * JPA increments versionNum on every update and fails a write that carries an older value.
	 * setVersionNum is protected, so only this package and subclasses can set it.
	 */
	@Version
	private Long versionNum;
	
	/**
	 * logo and orgCode have no Column annotation, so the JPA provider's default naming decides
	 * their columns.
	 */
	private String logo;
	
	@Length(max = 64, message = "{Tenant.orgCode.constraints.Length.message}")
	private String orgCode;
	

	/** The static "TENANTID" field. */
	public static final String TENANTID = "tenantId";

	/** The static "TENANTADDRESS" field. */
	public static final String TENANTADDRESS = "tenantAddress";

	/** The static "TENANTAREA" field. */
	public static final String TENANTAREA = "tenantArea";

	/** The static "TENANTCODE" field. */
	public static final String TENANTCODE = "tenantCode";

	/** The static "TENANTEMAIL" field. */
	public static final String TENANTEMAIL = "tenantEmail";

	/** The static "TENANTFULLNAME" field. */
	public static final String TENANTFULLNAME = "tenantFullname";

	/** The static "TENANTINDUSTRY" field. */
	public static final String TENANTINDUSTRY = "tenantIndustry";

	/** The static "TENANTNATURE" field. */
	public static final String TENANTNATURE = "tenantNature";

	/** The static "TENANTOFFICALWEB" field. */
	public static final String TENANTOFFICALWEB = "tenantOfficalWeb";

	/** The static "TENANTSTATES" field. */
	public static final String TENANTSTATES = "tenantStates";

	/** The static "TENANTTEL" field. */
	public static final String TENANTTEL = "tenantTel";

	public static final String PASSWORDPOLICY = "passwordPolicy";
	
	public static final String ORGCODE = "orgCode";

	public String getTenantId() {
		return this.tenantId;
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

	/**
	 * JsonIgnore on the getter plus JsonProperty on the setter makes the property write-only in
	 * JSON. The same pairing is used for passwordPolicy and systemId.
	 */
	@JsonIgnore
	public String getUserTel() {
		return userTel;
	}

	@JsonProperty
	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	@JsonIgnore
	public String getPasswordPolicy() {
		return passwordPolicy;
	}

	@JsonProperty
	public void setPasswordPolicy(String passwordPolicy) {
		this.passwordPolicy = passwordPolicy;
	}

	@JsonIgnore
	public String getSystemId() {
		return systemId;
	}

	@JsonProperty
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public Long getVersionNum() {
		return versionNum;
	}

	protected void setVersionNum(Long versionNum) {
		this.versionNum = versionNum;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
