/*
 * Persistent record for one compliance log entry, mapped to the iuap_complog table. Each field
 * maps to a column of the same name through the persistence annotations. The login process after
 * sign-in fills and inserts one of these, and the controller's paged queries return them.
 */
package com.galnovex.uap.complog.entity;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Entity;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.Date;

/**
 * The namespace and name here must agree with getNamespace and getMetaDefinedName at the end of
 * the class, which return the same two strings.
 */
@Entity(namespace = "workbench-model", name = "iuap_complog")
@Table(name = "iuap_complog")
public class CompLog extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is generated with the UUID strategy, so a new record is normally inserted with id
	 * left unset.
	 */
	@Id
	@GeneratedValue(strategy = Stragegy.UUID, moudle = "id")
	@Column(name = "id")
	private String id;

	@Column(name = "clientIp")
	private String clientIp;

	@Column(name = "operUser")
	private String operUser;

	/**
	 * Login entries are written with the category "login".
	 */
	@Column(name = "logCategory")
	private String logCategory;

	@Column(name = "logContent")
	private String logContent;

	@Column(name = "sysId")
	private String sysId;

	@Column(name = "tenantId")
	private String tenantId;

	/**
	 * Set to the server time when the entry is created, not taken from the client.
	 */
	@Column(name = "logDate")
	private Date logDate;
	
	@Column(name = "userType")
	private String userType;
	
	@Column(name = "operUserName")
	private String operUserName;
	
	@Column(name = "loginType")
	private String loginType;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getOperUser() {
		return operUser;
	}

	public void setOperUser(String operUser) {
		this.operUser = operUser;
	}

	public String getLogCategory() {
		return logCategory;
	}

	public void setLogCategory(String logCategory) {
		this.logCategory = logCategory;
	}

	public String getLogContent() {
		return logContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Date getLogDate() {
		return logDate;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}
	
	

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getOperUserName() {
		return operUserName;
	}

	public void setOperUserName(String operUserName) {
		this.operUserName = operUserName;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	/**
	 * Returns the same table name given in the Entity and Table annotations.
	 */
	public String getMetaDefinedName() {
		return "iuap_complog";
	}

	public String getNamespace() {
		return "workbench-model";
	}

}
