package com.galnovex.iuap.org.entity;

import java.io.Serializable;

/** Stand-in for the platform org service's organisation node. */
public class OrgEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, code, name, description, fatherid, innercode, orgtype1, sysid, tenantid;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getFatherid() { return fatherid; }
	public void setFatherid(String fatherid) { this.fatherid = fatherid; }
	public String getInnercode() { return innercode; }
	public void setInnercode(String innercode) { this.innercode = innercode; }
	public String getOrgtype1() { return orgtype1; }
	public void setOrgtype1(String orgtype1) { this.orgtype1 = orgtype1; }
	public String getSysid() { return sysid; }
	public void setSysid(String sysid) { this.sysid = sysid; }
	public String getTenantid() { return tenantid; }
	public void setTenantid(String tenantid) { this.tenantid = tenantid; }
}
