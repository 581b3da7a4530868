/*
 * JPA entity for one row of pub_invite_record, linking a tenant, an admin and optionally a user
 * with a secret key and a user key. It also stores an invite time, an outDate value, a type, a
 * status and a counter. Bean Validation requires tenantId, adminId, inviteTime, secretKey and
 * userKey to be non-blank, while userId may stay null. The named query InviteRecord.findAll
 * returns every row.
 */
package com.galnovex.uap.tenant.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.validator.constraints.NotBlank;

@Entity
@Table(name = "pub_invite_record")
@NamedQuery(name = "InviteRecord.findAll", query = "SELECT a FROM InviteRecord a")
public class InviteRecord {

	/**
	 * No generator is declared, so inviteId must be set before the record is persisted.
	 */
	@Id
	private String inviteId;
	@NotBlank
	private String tenantId;
	@NotBlank
	private String adminId;
	private String userId;
	@NotBlank
	private String inviteTime;
	/**
	 * The primitive ints and the long outDate default to 0 when never set, so they are stored as 0
	 * rather than null.
	 */
	private int inviteType;
	@NotBlank
	private String secretKey;
	private long outDate;
	private int validateCount;
	/**
	 * JPA increments versionNum on each update and rejects a write whose version is stale, so
	 * concurrent changes to the same record fail instead of overwriting each other.
	 */
	@Version
	private Long versionNum;
	private int status;
	@NotBlank
	private String userKey;

	public String getInviteId() {
		return inviteId;
	}

	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getInviteTime() {
		return inviteTime;
	}

	public void setInviteTime(String inviteTime) {
		this.inviteTime = inviteTime;
	}

	public int getInviteType() {
		return inviteType;
	}

	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public long getOutDate() {
		return outDate;
	}

	public void setOutDate(long outDate) {
		this.outDate = outDate;
	}

	public int getValidateCount() {
		return validateCount;
	}

	public void setValidateCount(int validateCount) {
		this.validateCount = validateCount;
	}

	public Long getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(Long versionNum) {
		this.versionNum = versionNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

}
