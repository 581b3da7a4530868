/*
 * Maps one employee row to a JPA entity with field access, linking a user id and a company id
 * under a tenant. It carries data only, and its string key must be set before persisting.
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

/** An employee of a company, table wb_employee. */
@Entity
@Table(name = "wb_employee")
public class WBEmployee implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	/**
	 * userid and companyid are plain strings with no relationship mapping, so deleting the
	 * referenced rows does not affect this one through JPA.
	 */
	@Column(name = "userid")
	private String userid;
	@Column(name = "companyid")
	private String companyid;
	@Column(name = "name")
	private String name;
	/**
	 * This class does not apply tenantId as a filter; queries must add it themselves.
	 */
	@Column(name = "tenant_id")
	private String tenantId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getCompanyid() {
		return companyid;
	}
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
