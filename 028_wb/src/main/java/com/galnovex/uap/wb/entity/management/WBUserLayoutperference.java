/*
 * Maps one per-user layout row to a JPA entity with field access, holding a user id, a role id, a
 * role-layout reference and a view id. It holds values only, and its string key must be assigned
 * by the caller.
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

/** A user's personal copy of a role layout, table wb_user_layoutperf. */
@Entity
@Table(name = "wb_user_layoutperf")
public class WBUserLayoutperference implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "userid")
	private String userid;
	@Column(name = "roleid")
	private String roleid;
	/**
	 * rolelayoutrefid is a plain string with no relationship mapping, so the referenced row is not
	 * loaded, and removing that row leaves this one unchanged.
	 */
	@Column(name = "rolelayoutrefid")
	private String rolelayoutrefid;
	@Column(name = "viewid")
	private String viewid;
	/**
	 * defaultview is a string, so the stored text decides which value marks the default; this
	 * class does not.
	 */
	@Column(name = "defaultview")
	private String defaultview;
	/**
	 * createtime is a Timestamp and is never set automatically here.
	 */
	@Column(name = "createtime")
	private Timestamp createtime;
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
	public String getRoleid() {
		return roleid;
	}
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}
	public String getRolelayoutrefid() {
		return rolelayoutrefid;
	}
	public void setRolelayoutrefid(String rolelayoutrefid) {
		this.rolelayoutrefid = rolelayoutrefid;
	}
	public String getViewid() {
		return viewid;
	}
	public void setViewid(String viewid) {
		this.viewid = viewid;
	}
	public String getDefaultview() {
		return defaultview;
	}
	public void setDefaultview(String defaultview) {
		this.defaultview = defaultview;
	}
	public Timestamp getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Timestamp createtime) {
		this.createtime = createtime;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
