/*
 * JPA entity for the wb_share_person table. Each row ties a share id to an at id and an at name,
 * with a type, a scope type, a status, a creation time and a tenant id. Accessors copy values
 * straight through with no checks.
 */
package com.galnovex.uap.wb.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "wb_share_person")
public class WBAppSharePerson implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The key is application-assigned, because there is no generation annotation, so it must be
	 * set before persisting.
	 */
	@Id
	protected String id;
	/**
	 * This references the share by a plain string id and is not mapped as a JPA association.
	 */
	@Column(name = "shareid")
	private String shareid;
	@Column(name = "atid")
	private String atid;
	@Column(name = "createtime")
	private Timestamp createtime;
	@Column(name = "type")
	private String type;
	@Column(name = "atname")
	private String atname;
	@Column(name = "scopetype")
	private String scopetype;
	/**
	 * Status is kept as an unconstrained string; this class does not check which values it holds.
	 */
	@Column(name = "status")
	private String status;
	@Column(name = "tenant_id")
	private String tenantId;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getScopetype() {
		return scopetype;
	}

	public void setScopetype(String scopetype) {
		this.scopetype = scopetype;
	}

	public String getAtname() {
		return atname;
	}

	public void setAtname(String atname) {
		this.atname = atname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShareid() {
		return shareid;
	}

	public void setShareid(String shareid) {
		this.shareid = shareid;
	}

	public Timestamp getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Timestamp createtime) {
		this.createtime = createtime;
	}

	public String getAtid() {
		return atid;
	}

	public void setAtid(String atid) {
		this.atid = atid;
	}
}
