/*
 * Maps a personal app group row: its owner, a group id, a name, a position and a tenant.
 * queryUserApps in WBAppMgrServiceImpl turns each row into one group of its result.
 */
package com.galnovex.uap.wb.entity.application;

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

/** A user's personal app group, table wb_user_app. */
@Entity
@Table(name = "wb_user_app")
public class WBUserApp implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * WBUserAppApp rows point at this value through userAppId, and queryUserApps fetches a group's
	 * entries by it.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "user_id")
	private String userId;
	/**
	 * queryUserApps hands this value, not the row id, on as the group id of the result.
	 */
	@Column(name = "group_id")
	private String groupId;
	@Column(name = "group_name")
	private String groupName;
	/**
	 * Nullable Integer; queryUserApps turns it into text, so null appears as "null".
	 */
	@Column(name = "group_index")
	private Integer groupIndex;
	@Column(name = "tenant_id")
	private String tenantId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public Integer getGroupIndex() {
		return groupIndex;
	}
	public void setGroupIndex(Integer groupIndex) {
		this.groupIndex = groupIndex;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
