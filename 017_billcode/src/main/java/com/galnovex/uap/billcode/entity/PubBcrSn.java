/*
 * Maps one row of pub_bcr_sn to a JPA entity with plain getters and setters and no derived logic.
 * Each row names its rule base through the required text column pk_billcodebase and stores the
 * last serial number as text, next to a mark string and its description. PubBcrSn.findAll reads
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
 * The persistent class for the pub_bcr_sn database table.
 * 
 */
@Entity
@Table(name = "pub_bcr_sn")
@NamedQuery(name = "PubBcrSn.findAll", query = "SELECT p FROM PubBcrSn p")
public class PubBcrSn implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key is set by the caller before persisting, as no generator is declared.
	 */
	@Id
	@Column(name = "pk_billcodesn", unique = true, nullable = false, precision = 10)
	private long pkBillcodesn;

	/**
	 * The serial number stays text; the length of 10 only describes the column.
	 */
	@Column(length = 10)
	private String lastsn;

	@Column(length = 100)
	private String markstr;

	@Column(length = 100)
	private String markstrdesc;

	@Column(name = "pk_billcodebase", nullable = false)
	private String pkBillcodebase;

	public PubBcrSn() {
	}

	public long getPkBillcodesn() {
		return this.pkBillcodesn;
	}

	public void setPkBillcodesn(long pkBillcodesn) {
		this.pkBillcodesn = pkBillcodesn;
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

	public String getPkBillcodebase() {
		return this.pkBillcodebase;
	}

	public void setPkBillcodebase(String pkBillcodebase) {
		this.pkBillcodebase = pkBillcodebase;
	}

}
