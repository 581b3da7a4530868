/*
 * Holds the form data for an application resource: a group code, a resource code and a name (each
 * must be non-blank), descriptive text, an icon and two flags. getAuthRes builds a fresh AuthRes
 * from resCode, resName, brief, detail and icon, and setAuthRes copies the same five values back.
 * groupCode, isAutoOpen and needTenant are never carried into or out of AuthRes.
 */
package com.galnovex.uap.tenant.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galnovex.uap.tenant.entity.AuthRes;

import org.hibernate.validator.constraints.NotBlank;

public class AppDTO {

	@NotBlank(message = "{Res.groupCode.constraints.NotBlank.message}")
	private String groupCode;
	@NotBlank(message = "{Res.resCode.constraints.NotBlank.message}")
	private String resCode;
	@NotBlank(message = "{Res.resName.constraints.NotBlank.message}")
	private String resName;
	private String brief;
	private String detail;
	private String icon;
	private boolean isAutoOpen;
	private boolean needTenant;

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

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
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
	
	public boolean getIsAutoOpen() {
		return isAutoOpen;
	}

	public void setIsAutoOpen(boolean isAutoOpen) {
		this.isAutoOpen = isAutoOpen;
	}

	/**
	 * Marked ignored so Jackson does not write this derived object when serializing the DTO. Each
	 * call returns a new AuthRes, so changes made to it do not flow back into this DTO.
	 */
	@JsonIgnore
	public AuthRes getAuthRes(){
		AuthRes res=new AuthRes();
		res.setBrief(this.getBrief());
		res.setDetail(this.getDetail());
		res.setIcon(this.getIcon());
		res.setResCode(this.getResCode());
		res.setResName(this.getResName());
		return res;
	}

	public boolean isNeedTenant() {
		return needTenant;
	}

	public void setNeedTenant(boolean needTenant) {
		this.needTenant = needTenant;
	}

	/**
	 * Overwrites the five shared fields from appInfo, nulls included. A null appInfo throws
	 * NullPointerException on the first getter call.
	 */
	public void setAuthRes(AuthRes appInfo) {
		this.setBrief(appInfo.getBrief());
		this.setDetail(appInfo.getDetail());
		this.setIcon(appInfo.getIcon());
		this.setResCode(appInfo.getResCode());
		this.setResName(appInfo.getResName());	
	}
}
