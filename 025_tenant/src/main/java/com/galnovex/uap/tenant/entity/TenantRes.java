/*
 * JPA entity for pub_tenant_res: one row per tenant and application, holding the bought period and
 * a state code.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A tenant's purchase of an application: dates as "yyyy-MM-dd HH:mm:ss", states 0 init / 1 complete / 2 error.
 */
@Entity
@Table(name = "pub_tenant_res")
public class TenantRes implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Its own primary key, separate from the tenant and application ids.
	 */
	@Id
	private String id;
	/**
	 * Both the id and the code of the tenant are stored on the row.
	 */
	private String tenantId;
	private String tenantCode;
	private String resId;
	/**
	 * ResGroupServiceImpl.getAllBuyRes matches the res_code column of this table, filtered by
	 * tenant_id, against a group's codes.
	 */
	private String resCode;
	/**
	 * In the stated format the text sorts in time order, because every part has a fixed width, so
	 * month 09 sorts before 10.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * A plain int code; a new object starts at 0, the init state.
	 */
	private int states;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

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

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getStates() {
		return states;
	}

	public void setStates(int states) {
		this.states = states;
	}
}
