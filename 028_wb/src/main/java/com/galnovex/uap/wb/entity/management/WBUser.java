/*
 * Maps one user row to a JPA entity that also implements IUser, so its accessors serve both the
 * persistence layer and code typed against that interface. Any change to an accessor's signature
 * must still satisfy IUser. Under field access the provider reads the fields directly, and the
 * accessors add no checks. The no-argument constructor lets JPA create instances for loaded rows,
 * and the second constructor fills only profile fields.
 */
package com.galnovex.uap.wb.entity.management;

import com.galnovex.uap.ieop.security.entity.IEntry.IUser;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/** A workbench user, table app_user. */
@Entity(name = "WBUser")
@Table(name = "app_user")
public class WBUser implements Serializable, IUser {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "login_name")
	private String loginName;
	@Column(name = "name")
	private String name;
	/**
	 * password and salt are stored and returned exactly as set; this class neither hashes nor
	 * compares them.
	 */
	@Column(name = "password")
	private String password;
	@Column(name = "salt")
	private String salt;
	@Column(name = "phone")
	private String phone;
	@Column(name = "email")
	private String email;
	@Column(name = "avator")
	private String avator;
	/**
	 * states, islock and type are strings with no restriction here, so checks must compare against
	 * the exact stored text.
	 */
	@Column(name = "states")
	private String states;
	@Column(name = "islock")
	private String islock;
	@Column(name = "type")
	private String type;
	@Column(name = "type_id")
	private String typeId;
	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "companyid")
	private String companyid;
	/**
	 * roles is one string column, not a mapped collection, so the provider loads no role entities
	 * for it.
	 */
	@Column(name = "roles")
	private String roles;
	@Column(name = "remark")
	private String remark;
	@Column(name = "register_date")
	private Date registerDate;
	/**
	 * This class never fills createDate, modifyDate or registerDate; callers must set them.
	 */
	@Column(name = "create_date")
	private Date createDate;
	@Column(name = "create_person")
	private String createPerson;
	@Column(name = "modify_date")
	private Date modifyDate;
	@Column(name = "modify_person")
	private String modifyPerson;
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
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getSalt() {
		return salt;
	}
	public void setSalt(String salt) {
		this.salt = salt;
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
	public String getStates() {
		return states;
	}
	public void setStates(String states) {
		this.states = states;
	}
	public String getIslock() {
		return islock;
	}
	public void setIslock(String islock) {
		this.islock = islock;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getCompanyid() {
		return companyid;
	}
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	public String getRoles() {
		return roles;
	}
	public void setRoles(String roles) {
		this.roles = roles;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Date getRegisterDate() {
		return registerDate;
	}
	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getCreatePerson() {
		return createPerson;
	}
	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}
	public Date getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getModifyPerson() {
		return modifyPerson;
	}
	public void setModifyPerson(String modifyPerson) {
		this.modifyPerson = modifyPerson;
	}
	/**
	 * JPA needs this constructor because another one is declared; without it the provider could
	 * not create instances when loading rows.
	 */
	public WBUser() {
	}
	/**
	 * Sets only six fields, so id, password, salt, the dates and the rest stay null, and the id
	 * must be assigned before persisting. The order is name, then loginName, and swapping these
	 * two String arguments still compiles.
	 */
	public WBUser(String name, String loginName, String phone, String email, String tenantId, String remark) {
		this.name = name;
		this.loginName = loginName;
		this.phone = phone;
		this.email = email;
		this.tenantId = tenantId;
		this.remark = remark;
	}
}
