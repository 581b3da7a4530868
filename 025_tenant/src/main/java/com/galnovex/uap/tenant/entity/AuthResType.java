/*
 * JPA entity for pub_auth_res_type, naming each value of AuthRes.typeId.
 */
package com.galnovex.uap.tenant.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A kind of resource (0 = application).
 */
@Entity
@Table(name = "pub_auth_res_type")
public class AuthResType {

	/**
	 * A string key, so the application kind is the text 0 that saveEntity assigns.
	 */
	@Id
	private String typeId;
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
