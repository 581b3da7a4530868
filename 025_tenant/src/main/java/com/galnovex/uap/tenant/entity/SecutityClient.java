/*
 * JPA entity for pub_security_client, fetched by client id in SecutityClientServiceImpl.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A REST client's signing key (spelling as the callers use it).
 */
@Entity
@Table(name = "pub_security_client")
public class SecutityClient implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key matched by findByClientId.
	 */
	@Id
	private String clientId;
	private String clientKey;
	/**
	 * Expiry value held as plain text; nothing in this entity parses or checks it.
	 */
	private String expiredTs;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientKey() {
		return clientKey;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public String getExpiredTs() {
		return expiredTs;
	}

	public void setExpiredTs(String expiredTs) {
		this.expiredTs = expiredTs;
	}
}
