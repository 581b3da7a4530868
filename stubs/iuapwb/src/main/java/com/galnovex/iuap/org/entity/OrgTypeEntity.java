package com.galnovex.iuap.org.entity;

import java.io.Serializable;

/** Stand-in for the platform org service's organisation type. */
public class OrgTypeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, code, name, entityclassname, fieldname, serviceclass, sysid, tenantid;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getEntityclassname() { return entityclassname; }
	public void setEntityclassname(String entityclassname) { this.entityclassname = entityclassname; }
	public String getFieldname() { return fieldname; }
	public void setFieldname(String fieldname) { this.fieldname = fieldname; }
	public String getServiceclass() { return serviceclass; }
	public void setServiceclass(String serviceclass) { this.serviceclass = serviceclass; }
	public String getSysid() { return sysid; }
	public void setSysid(String sysid) { this.sysid = sysid; }
	public String getTenantid() { return tenantid; }
	public void setTenantid(String tenantid) { this.tenantid = tenantid; }
}
