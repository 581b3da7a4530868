/*
 * Maps one app entry of a personal group: the group row it belongs to, the app id, and a stored
 * name and position.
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

/** An app in a user's personal app group, table wb_user_app_app. */
@Entity
@Table(name = "wb_user_app_app")
public class WBUserAppApp implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	/**
	 * Matches the id of a WBUserApp row; queryUserApps looks entries up by it.
	 */
	@Column(name = "user_app_id")
	private String userAppId;
	/**
	 * queryUserApps compares this with the ids of the user's held apps and skips the entry when
	 * none matches.
	 */
	@Column(name = "app_id")
	private String appId;
	/**
	 * queryUserApps reads neither appName nor appIndex; the app it returns comes from the held
	 * list.
	 */
	@Column(name = "app_name")
	private String appName;
	@Column(name = "app_index")
	private Integer appIndex;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserAppId() {
		return userAppId;
	}
	public void setUserAppId(String userAppId) {
		this.userAppId = userAppId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public Integer getAppIndex() {
		return appIndex;
	}
	public void setAppIndex(Integer appIndex) {
		this.appIndex = appIndex;
	}
}
