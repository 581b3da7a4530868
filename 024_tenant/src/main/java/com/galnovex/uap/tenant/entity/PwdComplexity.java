/*
 * JPA entity for pub_pwdcomplexity: each row has a string id, a display name and a
 * complexityVerify string, all mapped to snake_case columns. PasswordLevel refers to a row through
 * its pwdcomplexityId string.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the pub_pwdcomplexity database table.
 * 
 */
@Entity
@Table(name="pub_pwdcomplexity")
@NamedQuery(name="PwdComplexity.findAll", query="SELECT p FROM PwdComplexity p")
public class PwdComplexity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Caller-assigned key; PasswordLevel.pwdcomplexityId stores the same value.
	 */
	@Id
	@Column(name="pwdcomplexity_id")
	private String pwdcomplexityId;

	@Column(name="complexity_name")
	private String complexityName;

	/**
	 * Stored as free text; nothing in this class reads or interprets it.
	 */
	@Column(name="complexity_verify")
	private String complexityVerify;

	public PwdComplexity() {
	}

	public String getPwdcomplexityId() {
		return this.pwdcomplexityId;
	}

	public void setPwdcomplexityId(String pwdcomplexityId) {
		this.pwdcomplexityId = pwdcomplexityId;
	}

	public String getComplexityName() {
		return this.complexityName;
	}

	public void setComplexityName(String complexityName) {
		this.complexityName = complexityName;
	}

	public String getComplexityVerify() {
		return this.complexityVerify;
	}

	public void setComplexityVerify(String complexityVerify) {
		this.complexityVerify = complexityVerify;
	}

}
