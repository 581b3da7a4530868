/*
 * Serializable value object describing one pre-fetched bill code, as passed to
 * IBillCodeEngineService.insertPreCode. It holds its own key, the rule key, the mark string, the
 * code itself, the last serial number and a mark-string description, each exposed through a plain
 * getter and setter pair and null until set.
 */
package com.galnovex.uap.billcode.engine.persistence.vo;

import java.io.Serializable;

/**
 * 预取单据号VO
 */
public class PreCodeVO implements Serializable{
	/**
	 * A fixed serial version lets serialized instances stay readable after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 8608511163415796029L;
	String pk_precode = null;
	String pk_rulebase = null;
	String markstr = null;
	String billcode = null;
	String lastsn = null;
	
	private String markstrdesc = null;
	
	public String getPk_precode() {
		return pk_precode;
	}
	public void setPk_precode(String pk_precode) {
		this.pk_precode = pk_precode;
	}
	public String getPk_rulebase() {
		return pk_rulebase;
	}
	public void setPk_rulebase(String pk_rulebase) {
		this.pk_rulebase = pk_rulebase;
	}
	public String getMarkstr() {
		return markstr;
	}
	public void setMarkstr(String markstr) {
		this.markstr = markstr;
	}
	public String getBillcode() {
		return billcode;
	}
	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}
	public String getLastsn() {
		return lastsn;
	}
	public void setLastsn(String lastsn) {
		this.lastsn = lastsn;
	}
	public void setMarkstrdesc(String markstrdesc) {
		this.markstrdesc = markstrdesc;
	}
	public String getMarkstrdesc() {
		return markstrdesc;
	}
}
