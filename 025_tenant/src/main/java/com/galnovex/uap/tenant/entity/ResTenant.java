package com.galnovex.uap.tenant.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Whether an application needs its users to belong to a tenant (1) or not (0).
 */
@Entity
@Table(name = "pub_res_tenant")
public class ResTenant {

	@Id
	private String resCode;
	private int needTenant;

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public int getNeedTenant() {
		return needTenant;
	}

	public void setNeedTenant(int needTenant) {
		this.needTenant = needTenant;
	}
}
