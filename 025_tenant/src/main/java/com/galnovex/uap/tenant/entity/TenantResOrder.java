/*
 * JPA entity for pub_tenant_res_order, recording who bought or renewed which application, when,
 * and for how many days.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An order for an application: bought (type 1) or renewed (type 2) for a number of days.
 */
@Entity
@Table(name = "pub_tenant_res_order")
public class TenantResOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String orderId;
	private String tenantId;
	/**
	 * Holds both the id and the code of the application, matching AuthRes.resId and resCode.
	 */
	private String resId;
	private String resCode;
	/**
	 * The user who placed the order, kept next to the tenant it was placed for.
	 */
	private String userId;
	/**
	 * Held as text, not as a date type.
	 */
	private String buyTime;
	/**
	 * The number of days held as text; for example, 90 days is stored as the string 90.
	 */
	private String duration;
	/**
	 * Also text, so the codes are the strings 1 and 2, not ints.
	 */
	private String orderType;
	private String remark;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
