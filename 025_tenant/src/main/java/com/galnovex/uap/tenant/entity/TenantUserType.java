/*
 * JPA entity for pub_tenant_user_type, naming each kind of user.
 */
package com.galnovex.uap.tenant.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A kind of user: 1 tenant admin, 2 system admin, 3 ordinary user.
 */
@Entity
@Table(name = "pub_tenant_user_type")
public class TenantUserType {

	/**
	 * An int key, unlike the string keys of the other entities here.
	 */
	@Id
	private int typeId;
	private String typeName;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
