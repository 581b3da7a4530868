/*
 * JPA entity for one row of pub_auth_res. On first save, AuthResServiceImpl.saveEntity fills in
 * parentResId -1, typeId 0, the current time as createDate and isactive 1.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An application (a resource with parentResId "-1") or one of its sub-resources.
 */
@Entity
@Table(name = "pub_auth_res")
public class AuthRes implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key; saveEntity generates it when it is blank.
	 */
	@Id
	private String resId;
	/**
	 * Looked up through the DAO by code, and used as the application key in ResTenant and group
	 * records.
	 */
	private String resCode;
	private String resName;
	private String typeId;
	/**
	 * The value -1 marks a top-level application. getResIdToCodeMap and getResCodeToIdMap read
	 * only those rows.
	 */
	private String parentResId;
	/**
	 * Stored as text and set on save when null. A non-null value also makes saveEntity leave
	 * isactive as given.
	 */
	private String createDate;
	/**
	 * Becomes 1 when saveEntity stamps a new record. It stays at the int default 0 if createDate
	 * was already set.
	 */
	private int isactive;
	private String brief;
	private String detail;
	private String icon;

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getParentResId() {
		return parentResId;
	}

	public void setParentResId(String parentResId) {
		this.parentResId = parentResId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getIsactive() {
		return isactive;
	}

	public void setIsactive(int isactive) {
		this.isactive = isactive;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
