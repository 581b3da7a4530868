/*
 * Invitation channels, phone or email, each with the integer code getId returns.
 */
package com.galnovex.uap.tenant.entity.enumerate;

public enum InviteType {
	PHONE(1), EMAIL(2);

	private int id;

	InviteType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

}
