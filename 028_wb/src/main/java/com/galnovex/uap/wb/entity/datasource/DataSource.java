/*
 * Maps a tenant's database connection settings to a serializable bean: name, URL, type, data type,
 * driver class, user name, password and owning tenant. Every setting is a plain string column with
 * no checks, so nothing here confirms that the values form a working connection.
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

/** A tenant data source, table wb_datasource. */
@Entity
@Table(name = "wb_datasource")
public class DataSource implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id is assigned by the caller; Tenant rows hold a datasource_id column of the same String
	 * type.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "db_name")
	private String dbName;
	@Column(name = "db_url")
	private String dbUrl;
	@Column(name = "db_type")
	private String dbType;
	@Column(name = "db_data_type")
	private String dbDataType;
	/**
	 * Held as text only; this class never loads or checks the named class.
	 */
	@Column(name = "db_driver_class_name")
	private String dbDriverClassName;
	@Column(name = "db_user_name")
	private String dbUserName;
	@Column(name = "db_password")
	private String dbPassword;
	/**
	 * A tenant_id column sits here while Tenant keeps datasource_id; neither is a JPA relation, so
	 * keeping the two consistent falls to the code that writes them.
	 */
	@Column(name = "tenant_id")
	private String tenantId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDbName() {
		return dbName;
	}
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
	public String getDbUrl() {
		return dbUrl;
	}
	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}
	public String getDbType() {
		return dbType;
	}
	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
	public String getDbDataType() {
		return dbDataType;
	}
	public void setDbDataType(String dbDataType) {
		this.dbDataType = dbDataType;
	}
	public String getDbDriverClassName() {
		return dbDriverClassName;
	}
	public void setDbDriverClassName(String dbDriverClassName) {
		this.dbDriverClassName = dbDriverClassName;
	}
	public String getDbUserName() {
		return dbUserName;
	}
	public void setDbUserName(String dbUserName) {
		this.dbUserName = dbUserName;
	}
	public String getDbPassword() {
		return dbPassword;
	}
	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
