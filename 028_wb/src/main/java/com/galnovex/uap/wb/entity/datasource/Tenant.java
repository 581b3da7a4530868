/*
 * Maps a tenant row to a serializable bean holding a code, a name and the id of its data source.
 * JPQL must name it WBTenant, as set on the entity, not Tenant.
 */
package com.galnovex.uap.wb.entity.datasource;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/** A tenant as the data-source registry reads it, table wb_tenant. */
@Entity(name = "WBTenant")
@Table(name = "wb_tenant")
public class Tenant implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * No generator is declared, so the id is set by the caller.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "tenant_code")
	private String tenantCode;
	@Column(name = "tenant_name")
	private String tenantName;
	/**
	 * Plain column, not a JPA relation, so the DataSource row must be fetched separately by this
	 * id.
	 */
	@Column(name = "datasource_id")
	private String datasourceId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
	public String getTenantName() {
		return tenantName;
	}
	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}
	public String getDatasourceId() {
		return datasourceId;
	}
	public void setDatasourceId(String datasourceId) {
		this.datasourceId = datasourceId;
	}
}
