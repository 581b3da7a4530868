/*
 * Extends the security role with a label, a system id, audit fields and a ts value, all mapped as
 * extra columns of the parent's table, plus a label name kept only in memory.
 */
package com.galnovex.uap.wb.entity.extend;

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

/** A workbench role: a security role (table ieop_role, dtype "WBRole") with a label and audit fields. */
@Entity(name = "WBRole")
@javax.persistence.DiscriminatorValue("WBRole")
public class WBRole extends com.galnovex.uap.ieop.security.entity.Role {
	private static final long serialVersionUID = 1L;
	/**
	 * The stored label; only this value survives a save and reload.
	 */
	@Column(name = "label")
	private String label;
	@Column(name = "sys_id")
	private String sysId;
	@Column(name = "creator")
	private String creator;
	@Column(name = "modify_date")
	private Date modifyDate;
	@Column(name = "reviser")
	private String reviser;
	/**
	 * ts is a String column, so any version or time format in it is up to the code that writes it.
	 */
	@Column(name = "ts")
	private String ts;
	/**
	 * Transient, so it is neither saved nor loaded and stays null on every fetched role until a
	 * caller fills it.
	 */
	@Transient
	private String labelName;
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public Date getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getReviser() {
		return reviser;
	}
	public void setReviser(String reviser) {
		this.reviser = reviser;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
