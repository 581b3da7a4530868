/*
 * View object describing one resource for a tenant: catalog fields are copied from an AuthRes, and
 * when a TenantRes is supplied the subscription state, formatted begin and end dates, remaining
 * days and the ownership and renewal flags are filled from it. The one-argument constructor
 * describes a resource not yet bought, leaving states and remainDays at 0 and both dates null.
 * Plain getters and setters expose every field.
 */
package com.galnovex.uap.tenant.utils;

import com.galnovex.uap.tenant.entity.AuthRes;
import com.galnovex.uap.tenant.entity.TenantRes;

import java.text.ParseException;

public class ResInfo {
	private String resId;
	private String resName;
	private String resCode;
	private String typeId;
	private String parentResId;
	// 资源创建时间
	private String createDate;
	private int isactive;
	private String brief;
	private String detail;
	private String icon;
	// 状态 是否已开通
	private int states;
	// 开通开始时间
	private String beginDate;
	// 开通结束时间
	private String endDate;
	// 剩余使用天数
	private int remainDays;
	// 是否已购买 0未购买，1已购买
	private int have;
	// 是否可续租 0不可续租，1可续租
	private int renew;

	/**
	 * Describes a bought resource; ParseException from the DateUtils conversions is passed on
	 * rather than handled here.
	 */
	public ResInfo(AuthRes authRes, TenantRes tenantRes) throws ParseException {
		this.resId = authRes.getResId();
		this.resName = authRes.getResName();
		this.resCode = authRes.getResCode();
		this.typeId = authRes.getTypeId();
		this.parentResId = authRes.getParentResId();
		this.createDate = authRes.getCreateDate();
		this.isactive = authRes.getIsactive();
		this.brief = authRes.getBrief();
		this.detail = authRes.getDetail();
		this.icon = authRes.getIcon();

		// Only the dates go through DateUtils.getDate for display, while the raw end date also
		// feeds daysBetween below.
		this.states = tenantRes.getStates();
		this.beginDate = DateUtils.getDate(tenantRes.getBeginDate());
		this.endDate = DateUtils.getDate(tenantRes.getEndDate());
		// Computed once at construction, so remainDays and renew reflect the moment the object was
		// built.
		this.remainDays = DateUtils.daysBetween(DateUtils.getCurrectTime(), tenantRes.getEndDate());

		this.have = 1;
		// Renewal opens within the last ten days: remainDays 11 gives renew 0, 10 gives 1, and a
		// zero or negative value also gives 1.
		this.renew = remainDays > 10 ? 0 : 1;
	}

	public ResInfo(AuthRes authRes) {
		this.resId = authRes.getResId();
		this.resName = authRes.getResName();
		this.resCode = authRes.getResCode();
		this.typeId = authRes.getTypeId();
		this.parentResId = authRes.getParentResId();
		this.createDate = authRes.getCreateDate();
		this.isactive = authRes.getIsactive();
		this.brief = authRes.getBrief();
		this.detail = authRes.getDetail();
		this.icon = authRes.getIcon();
		// Not bought and not renewable; the subscription fields keep their Java defaults.
		this.have = 0;
		this.renew = 0;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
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

	public int getStates() {
		return states;
	}

	public void setStates(int states) {
		this.states = states;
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

	public int getRemainDays() {
		return remainDays;
	}

	public void setRemainDays(int remainDays) {
		this.remainDays = remainDays;
	}

	public int getHave() {
		return have;
	}

	public void setHave(int have) {
		this.have = have;
	}

	public int getRenew() {
		return renew;
	}

	public void setRenew(int renew) {
		this.renew = renew;
	}

}
