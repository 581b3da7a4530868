/*
 * Maps one row of wb_role_wb_widget through JPA, pairing a role key with a widget key under a
 * tenant; the class holds only fields and plain accessors.
 */
package com.galnovex.uap.wb.entity.management;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "wb_role_wb_widget")
public class WBRoleWbWidget implements Serializable {

	private static final long serialVersionUID = -3552691688530841662L;

	/**
	 * No generation strategy is declared, so JPA expects the caller to set this id before
	 * persisting the entity.
	 */
	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "tenant_id")
	private String tenantId;
	
	@Column(name = "pk_role")
	private String pkRole;

	@Column(name = "pk_wb_widget")
	private String pkWbWidget;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPkRole() {
		return pkRole;
	}

	public void setPkRole(String pkRole) {
		this.pkRole = pkRole;
	}

	public String getPkWbWidget() {
		return pkWbWidget;
	}

	public void setPkWbWidget(String pkWbWidget) {
		this.pkWbWidget = pkWbWidget;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
