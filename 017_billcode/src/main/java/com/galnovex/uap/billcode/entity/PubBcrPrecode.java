/*
 * Maps one row of pub_bcr_precode to a JPA entity with getters and setters only and no derived
 * logic. Each row names a rule base through the text column pk_rulebase and stores a bill code, a
 * last serial number value, and a mark string with its description. PubBcrPrecode.findAll loads
 * all rows unfiltered.
 */
package com.galnovex.uap.billcode.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the pub_bcr_precode database table.
 * 
 */
@Entity
@Table(name="pub_bcr_precode")
@NamedQuery(name="PubBcrPrecode.findAll", query="SELECT p FROM PubBcrPrecode p")
public class PubBcrPrecode implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key is assigned by the caller, since no generator is declared.
	 */
	@Id
	@Column(name="pk_precode", unique=true, nullable=false, precision=10)
	private long pkPrecode;

	@Column(length=100)
	private String billcode;

	/**
	 * Kept as text; the length of 10 describes the column and is not checked in this class.
	 */
	@Column(length=10)
	private String lastsn;

	@Column(length=100)
	private String markstr;

	@Column(length=100)
	private String markstrdesc;

	@Column(name="pk_rulebase", nullable=false)
	private String pkRulebase;

	public PubBcrPrecode() {
	}

	public long getPkPrecode() {
		return this.pkPrecode;
	}

	public void setPkPrecode(long pkPrecode) {
		this.pkPrecode = pkPrecode;
	}

	public String getBillcode() {
		return this.billcode;
	}

	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}

	public String getLastsn() {
		return this.lastsn;
	}

	public void setLastsn(String lastsn) {
		this.lastsn = lastsn;
	}

	public String getMarkstr() {
		return this.markstr;
	}

	public void setMarkstr(String markstr) {
		this.markstr = markstr;
	}

	public String getMarkstrdesc() {
		return this.markstrdesc;
	}

	public void setMarkstrdesc(String markstrdesc) {
		this.markstrdesc = markstrdesc;
	}

	public String getPkRulebase() {
		return this.pkRulebase;
	}

	public void setPkRulebase(String pkRulebase) {
		this.pkRulebase = pkRulebase;
	}

}
