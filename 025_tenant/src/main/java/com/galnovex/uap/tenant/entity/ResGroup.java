/*
 * JPA entity for pub_auth_group_res, pairing a group code with a resource code and an isautoopen
 * value.
 */
package com.galnovex.uap.tenant.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "pub_auth_group_res")
public class ResGroup {

	@Id
	private String id;
	private String groupCode;
	private String resCode;
	private Integer isautoopen;

	/**
	 * Leaves id null, and no generator is declared, so callers must set id before persisting. JPA
	 * uses the no-argument constructor below to load rows.
	 */
	public ResGroup(String groupCode, String resCode, Integer isAutoOpen) {
		this.groupCode = groupCode;
		this.resCode = resCode;
		this.isautoopen = isAutoOpen;
	}

	public ResGroup() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public Integer getIsautoopen() {
		return isautoopen;
	}

	public void setIsautoopen(Integer isautoopen) {
		this.isautoopen = isautoopen;
	}
}
