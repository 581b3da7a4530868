/*
 * JPA entity mapped to table ieop_dpprofile_reg, with a named query that loads every row. Each row
 * links a user id to a resource code and id, an operation code and a dptablename, plus resource
 * type, reference type, conversion URL, tenant and system columns. Plain getters and setters
 * expose the fields. operationcode and dptablename each have two accessor pairs that differ only
 * in capitalisation and read and write the same field.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "ieop_dpprofile_reg")
@NamedQuery(name = "DataPermProfileReg.findAll" , query = "SELECT m FROM DataPermProfileReg m")
public class DataPermProfileReg implements Serializable{
    private static final long serialVersionUID = 4372120871488362558L;

    /**
     * String primary key with no generator annotation, so the caller must set it before
     * persisting.
     */
    @Id
    protected String id;

    @Column(name="cuserid")
    protected String cuserid;

    @Column(name="resource_code")
    protected String resourceCode;

    /**
     * Primitive long, unlike the other fields, so a new instance holds 0 rather than null.
     */
    @Column(name="resource_id")
    private long resourceId;

    @Column(name="operationcode")
    protected String operationcode;

    @Column(name="dptablename")
    protected String dptablename;
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCuserid() {
		return cuserid;
	}
	public void setCuserid(String cuserid) {
		this.cuserid = cuserid;
	}
	public String getResourceCode() {
		return resourceCode;
	}
	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}
	public long getResourceId() {
		return resourceId;
	}
	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}
	public String getOperationcode() {
		return operationcode;
	}
	public void setOperationcode(String operationcode) {
		this.operationcode = operationcode;
	}
	
	public String getDptablename() {
		return dptablename;
	}
	public void setDptablename(String dptablename) {
		this.dptablename = dptablename;
	}
    
    


	// Fields and accessor spellings of 020_security's copy of this class (left out of the build), used by 010_uap.
	@Column(name = "resourcetypecode")
	protected String resourcetypecode; // 资源类型编码
	@Column(name = "resourcetypename")
	protected String resourcetypename; // 资源类型名称
	@Column(name = "reftypecode")
	protected String refTypeCode; // 参照类型
	@Column(name = "dataconverturl")
	protected String dataConvertUrl; // 数据转换url
	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "sys_id")
	private String sysId;

	/**
	 * Second spelling of the operationcode accessors. It shares the field with
	 * getOperationcode/setOperationcode, so a write through either pair is seen by both.
	 */
	public String getOperationCode() {
		return operationcode;
	}

	public void setOperationCode(String operationCode) {
		this.operationcode = operationCode;
	}

	/**
	 * Likewise an alias of getDptablename/setDptablename over the same dptablename field.
	 */
	public String getDptableName() {
		return dptablename;
	}

	public void setDptableName(String dptableName) {
		this.dptablename = dptableName;
	}

	public String getResourcetypecode() {
		return resourcetypecode;
	}

	public void setResourcetypecode(String resourceTypeCode) {
		this.resourcetypecode = resourceTypeCode;
	}

	public String getResourcetypename() {
		return resourcetypename;
	}

	public void setResourcetypename(String resourceTypeName) {
		this.resourcetypename = resourceTypeName;
	}

	public String getRefTypeCode() {
		return refTypeCode;
	}

	public void setRefTypeCode(String refTypeCode) {
		this.refTypeCode = refTypeCode;
	}

	public String getDataConvertUrl() {
		return dataConvertUrl;
	}

	public void setDataConvertUrl(String dataConvertUrl) {
		this.dataConvertUrl = dataConvertUrl;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
}
