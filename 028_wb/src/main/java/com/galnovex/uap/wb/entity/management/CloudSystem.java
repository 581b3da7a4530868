/*
 * Stores one cloud-system record as a JPA entity whose fields map one-to-one onto columns, with no
 * validation, defaults or derived values. The annotations sit on the fields, so the provider
 * accesses the fields directly rather than through the accessors. The caller must assign the
 * string key before persisting.
 */
package com.galnovex.uap.wb.entity.management;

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

/** A registered cloud system, table wb_cloud_system. */
@Entity
@Table(name = "wb_cloud_system")
public class CloudSystem implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "code")
	private String code;
	@Column(name = "name")
	private String name;
	@Column(name = "company")
	private String company;
	@Column(name = "contactperson")
	private String contactperson;
	@Column(name = "email")
	private String email;
	@Column(name = "mobile")
	private String mobile;
	@Column(name = "introduction")
	private String introduction;
	/**
	 * This class applies no encoding to the password; it stores and returns the string exactly as
	 * set.
	 */
	@Column(name = "password")
	private String password;
	/**
	 * datasource is only a string column here; nothing in this class opens or resolves it.
	 */
	@Column(name = "datasource")
	private String datasource;
	/**
	 * status is a free string, and this class does not restrict which values it may hold.
	 */
	@Column(name = "status")
	private String status;
	/**
	 * The attribute name is the field name, so JPQL must use the spelling creatime to reach this
	 * column.
	 */
	@Column(name = "creatime")
	private Date creatime;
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
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getContactperson() {
		return contactperson;
	}
	public void setContactperson(String contactperson) {
		this.contactperson = contactperson;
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
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getDatasource() {
		return datasource;
	}
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Date getCreatime() {
		return creatime;
	}
	public void setCreatime(Date creatime) {
		this.creatime = creatime;
	}
}
