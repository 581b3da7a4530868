/*
 * Lists invitation states with the integer code each returns from getId, starting at 0.
 */
package com.galnovex.uap.tenant.entity.enumerate;

/**
 * @description：邀请状态
 *
 */

public enum InviteStatus {
	VIEWED(0), NOTVIEW(1), ACCEPT(2), REFUSE(3);// 0-查看 1-未查看 2-接受 3-拒绝

	private int id;

	InviteStatus(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
