/*
 * JPA entity for pub_usedpassword: each row records one password value linked to a user id and a
 * tenant id, with a timestamp. The class only carries data and checks nothing itself.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the pub_usedpassword database table.
 * 
 */
@Entity
@Table(name="pub_usedpassword")
@NamedQuery(name="UsedPassword.findAll", query="SELECT u FROM UsedPassword u")
public class UsedPassword implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name="tenant_id")
	private String tenantId;

	/**
	 * Mapped by default to a column of the same name and stored exactly as set; this class does no
	 * hashing or comparison.
	 */
	private String usedpassword;

	/**
	 * String key that callers must assign, since no generator is declared.
	 */
	@Id
	@Column(name="usedpwd_id")
	private String usedpwdId;

	/**
	 * TIMESTAMP keeps the time of day as well as the date, so several entries from one day can
	 * still be ordered.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date usedpwdtime;

	@Column(name="user_id")
	private String userId;

	/**
	 * No-arg constructor required by JPA.
	 */
	public UsedPassword() {
	}

	public String getTenantId() {
		return this.tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getUsedpassword() {
		return this.usedpassword;
	}

	public void setUsedpassword(String usedpassword) {
		this.usedpassword = usedpassword;
	}

	public String getUsedpwdId() {
		return this.usedpwdId;
	}

	public void setUsedpwdId(String usedpwdId) {
		this.usedpwdId = usedpwdId;
	}

	public Date getUsedpwdtime() {
		return this.usedpwdtime;
	}

	public void setUsedpwdtime(Date usedpwdtime) {
		this.usedpwdtime = usedpwdtime;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
