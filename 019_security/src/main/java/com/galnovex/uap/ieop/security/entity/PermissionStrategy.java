/*
 * JPA entity for table ieop_permission_strategy that pairs a permission type with a strategy
 * string under a String id, with a named query that loads all rows.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "ieop_permission_strategy")
@NamedQuery(name = "PermissionStrategy.findAll", query = "SELECT p FROM PermissionStrategy p")
public class PermissionStrategy implements Serializable {
	private static final long serialVersionUID = 1995021984242674265L;
	@Id
	protected String id;
	@Column(name = "permission_type")
	private String permissionType;
	/**
	 * The field shares the class name. Inside this class that simple name in an expression
	 * resolves to this field, which is why the setter can assign it without this.
	 */
	@Column(name = "Permission_Strategy")
	private String PermissionStrategy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public String getPermissionStrategy() {
		return PermissionStrategy;
	}

	public void setPermissionStrategy(String permissionStrategy) {
		PermissionStrategy = permissionStrategy;
	}

}
