/*
 * Maps one row of pub_bcr_return to a JPA entity with plain getters and setters. Rows link to a
 * rule base through the required text column pk_billcodebase and carry a mark string, its
 * description, and a serial number value in rtnsn. The named query PubBcrReturn.findAll reads
 * every row.
 */
package com.galnovex.uap.billcode.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the pub_bcr_return database table.
 * 
 */
@Entity
@Table(name="pub_bcr_return")
@NamedQuery(name="PubBcrReturn.findAll", query="SELECT p FROM PubBcrReturn p")
public class PubBcrReturn implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key must be set by the caller before persisting, as no generator is declared.
	 */
	@Id
	@Column(name="pk_billcodertn", unique=true, nullable=false, precision=10)
	private long pkBillcodertn;

	@Column(length=100)
	private String markstr;

	@Column(length=100)
	private String markstrdesc;

	@Column(name="pk_billcodebase", nullable=false)
	private String pkBillcodebase;

	/**
	 * Serial number kept as text of up to 10 characters; this class does no parsing or length
	 * check.
	 */
	@Column(length=10)
	private String rtnsn;

	public PubBcrReturn() {
	}

	public long getPkBillcodertn() {
		return this.pkBillcodertn;
	}

	public void setPkBillcodertn(long pkBillcodertn) {
		this.pkBillcodertn = pkBillcodertn;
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

	public String getPkBillcodebase() {
		return this.pkBillcodebase;
	}

	public void setPkBillcodebase(String pkBillcodebase) {
		this.pkBillcodebase = pkBillcodebase;
	}

	public String getRtnsn() {
		return this.rtnsn;
	}

	public void setRtnsn(String rtnsn) {
		this.rtnsn = rtnsn;
	}

}
