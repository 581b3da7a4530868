/*
 * JPA entity for one pub_defaultpwd row: a default password string tagged with a tenant id and
 * keyed by a string id, exposed through plain getters and setters.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the pub_defaultpwd database table.
 * 
 */
@Entity
@Table(name="pub_defaultpwd")
@NamedQuery(name="DefaultPwd.findAll", query="SELECT d FROM DefaultPwd d")
public class DefaultPwd implements Serializable {
	private static final long serialVersionUID = 1L;

	private String defaultpwd;

	/**
	 * No generation strategy is declared, so callers must set this string key before persisting.
	 */
	@Id
	@Column(name="defaultpwd_id")
	private String defaultpwdId;

	@Column(name="tenant_id")
	private String tenantId;

	/**
	 * No-arg constructor that JPA uses to build instances from rows.
	 */
	public DefaultPwd() {
	}

	public String getDefaultpwd() {
		return this.defaultpwd;
	}

	public void setDefaultpwd(String defaultpwd) {
		this.defaultpwd = defaultpwd;
	}

	public String getDefaultpwdId() {
		return this.defaultpwdId;
	}

	public void setDefaultpwdId(String defaultpwdId) {
		this.defaultpwdId = defaultpwdId;
	}

	public String getTenantId() {
		return this.tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}
