/*
 * Serializable carrier for the current serial of one rule key and reference string pair. It holds
 * its own key, the rule key, the reference string with its description, and the last serial
 * issued. All fields start null until set.
 */
package com.galnovex.uap.billcode.engine.persistence.vo;

import java.io.Serializable;

/**
 * 流水号VO(规则主键 + 参照串 对应的当前流水号)
 */
public class BillCodeSNVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 2383061741593618874L;

	private String pk_billcodesn = null;
	private String pk_billcodebase = null;
	private String markstr = null;
	private String markstrdesc = null;
	/**
	 * A string, so the zero padding of a serial such as "0004" is kept.
	 */
	private String lastsn = null;

	public String getPk_billcodesn() {
		return pk_billcodesn;
	}

	public void setPk_billcodesn(String pk_billcodesn) {
		this.pk_billcodesn = pk_billcodesn;
	}

	public String getPk_billcodebase() {
		return pk_billcodebase;
	}

	public void setPk_billcodebase(String pk_billcodebase) {
		this.pk_billcodebase = pk_billcodebase;
	}

	public String getMarkstr() {
		return markstr;
	}

	public void setMarkstr(String markstr) {
		this.markstr = markstr;
	}

	public String getMarkstrdesc() {
		return markstrdesc;
	}

	public void setMarkstrdesc(String markstrdesc) {
		this.markstrdesc = markstrdesc;
	}

	public String getLastsn() {
		return lastsn;
	}

	public void setLastsn(String lastsn) {
		this.lastsn = lastsn;
	}
}
