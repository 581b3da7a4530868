/*
 * JPA entity for pub_user_exstatus: a row ties an integer status code and a timestamp to a user id
 * and a tenant id, keyed by a string id. Instances are built empty for JPA or filled in one step
 * by the five-argument constructor.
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
 * The persistent class for the pub_user_exstatus database table.
 * 
 */
@Entity
@Table(name="pub_user_exstatus")
@NamedQuery(name="UserExstatus.findAll", query="SELECT u FROM UserExstatus u")
public class UserExstatus implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so a new object holds 0; nothing here limits the range of codes.
	 */
	@Column(name="exstatuscode")
	private int exstatuscode;

	/**
	 * Stored with both date and time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date extime;

	@Column(name="tenant_id")
	private String tenantId;

	@Column(name="user_id")
	private String userId;

	/**
	 * Caller-assigned key with no generator.
	 */
	@Id
	@Column(name="userex_id")
	private String userexId;

	/**
	 * No-arg constructor required by JPA.
	 */
	public UserExstatus() {
	}

	/**
	 * Used by the CAS add-ons' JDBC row mapper.
	 */
	public UserExstatus(int exstatuscode, Date extime, String tenantId, String userId,
			String userexId) {
		// The argument order is code, time, tenant, user, id; swapping any of the three String
		// arguments still compiles, so callers must keep this order.
		this.exstatuscode = exstatuscode;
		this.extime = extime;
		this.tenantId = tenantId;
		this.userId = userId;
		this.userexId = userexId;
	}

	public int getExstatuscode() {
		return this.exstatuscode;
	}

	public void setExstatuscode(int exstatuscode) {
		this.exstatuscode = exstatuscode;
	}

	public Date getExtime() {
		return this.extime;
	}

	public void setExtime(Date extime) {
		this.extime = extime;
	}

	public String getTenantId() {
		return this.tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserexId() {
		return this.userexId;
	}

	public void setUserexId(String userexId) {
		this.userexId = userexId;
	}

}
