/*
 * JPA entity for the app_shareabout table, holding a tenant id, a type, the id of a share, a
 * person id, a timestamp and a message. Getters and setters copy column values with no checks or
 * conversion. The sender object is not stored and is present only if a caller sets it after
 * loading.
 */
package com.galnovex.uap.wb.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "app_shareabout")
public class WBAppShareAbout implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There is no generation strategy, so the string key must be assigned before the entity is
	 * persisted.
	 */
	@Id
	protected String id;

	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "type")
	private String type;
	/**
	 * This holds the share's id as a plain string, not a JPA relation, so loading this entity does
	 * not fetch the share.
	 */
	@Column(name = "share_id")
	private String share_id;
	@Column(name = "personid")
	private String personid;
	@Column(name = "shareabouttime")
	private Timestamp shareabouttime;
	@Column(name = "message")
	private String message;
	@Transient
	private WBAppShareMain shareMain;
	/**
	 * This is marked transient, so it is never written to or read from the table and is null on a
	 * freshly loaded entity.
	 */
	@Transient
	private WBUser serder;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	public String getPersonid() {
		return personid;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public Timestamp getShareabouttime() {
		return shareabouttime;
	}

	public void setShareabouttime(Timestamp shareabouttime) {
		this.shareabouttime = shareabouttime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public WBUser getSerder() {
		return serder;
	}

	public void setSerder(WBUser serder) {
		this.serder = serder;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
