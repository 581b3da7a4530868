/*
 * Holds a user's id, name, login name, company id and tenant id in a serializable bean. It carries
 * no JPA annotations, so it maps no table and its fields hold only what the code building it sets.
 */
package com.galnovex.uap.wb.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** A user as the share/structure services read it: id and company. */
public class WBUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String loginName;
	/**
	 * Kept as text with no relation, so no company row comes with it.
	 */
	private String companyid;
	private String tenantId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getCompanyid() {
		return companyid;
	}
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
