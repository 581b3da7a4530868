/*
 * Maps rows of table ieop_dpprofile_reg, each naming a resource type, a data-permission operation
 * code, a data-permission table or resource code, a reference type and a data-conversion URL, plus
 * tenant and system ids. The accessors copy values in and out with no checks, so any field may be
 * null.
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
@NamedQuery(name = "DataPermProfileReg.findAll", query = "SELECT m FROM DataPermProfileReg m")
public class DataPermProfileReg implements Serializable {

	private static final long serialVersionUID = 4372120871488362558L;
	@Id
	protected String id;
	protected String resourcetypecode; // 资源类型编码
	protected String resourcetypename; // 资源类型名称
	@Column(name = "operationcode")
	protected String operationCode; // 数据权限的操作编码
	@Column(name = "dptablename")
	protected String dptableName; // 数据权限的表名、四级菜单的资源编码
	@Column(name = "reftypecode")
	protected String refTypeCode; // 参照类型
	@Column(name = "dataconverturl")
	protected String dataConvertUrl; // 数据转换url
	/**
	 * The tenantId and sysId fields are private while the others are protected, so subclasses can
	 * reach these two only through their accessors.
	 */
	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "sys_id")
	private String sysId;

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

	public String getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(String operationCode) {
		this.operationCode = operationCode;
	}

	public String getDptableName() {
		return dptableName;
	}

	public void setDptableName(String dptableName) {
		this.dptableName = dptableName;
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

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

}
