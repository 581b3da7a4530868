/*
 * Maps one row of pub_bcr_rulebase to a JPA entity that also serves IBillCodeBaseVO; its key
 * column pk_billcodebase also appears as a text column in pub_bcr_elem, pub_bcr_sn and
 * pub_bcr_return. The Y/N flag columns are stored as one-character strings. The @Transient getters
 * at the end turn four of those flags into booleans through getBoolean, and they expose the long
 * key and the text columns in the forms the interface uses. PubBcrRulebase.findAll loads every
 * rule unfiltered.
 */
package com.galnovex.uap.billcode.entity;

import com.galnovex.uap.billcode.model.IBillCodeBaseVO;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The persistent class for the pub_bcr_rulebase database table.
 * 
 */
@Entity
@Table(name = "pub_bcr_rulebase")
@NamedQuery(name = "PubBcrRulebase.findAll", query = "SELECT p FROM PubBcrRulebase p")
public class PubBcrRulebase implements Serializable ,IBillCodeBaseVO {
	private static final long serialVersionUID = 1L;

	/**
	 * Numeric key set by the caller; other tables hold it as text, which getStrPk_billcodebase
	 * produces.
	 */
	@Id
	@Column(name = "pk_billcodebase", unique = true, nullable = false, precision = 10)
	private long pkBillcodebase;

	@Column(length = 10)
	private String codemode;
	/**
	 * 创建时间
	 */
	@Column(nullable = false)
	private java.sql.Timestamp createdate;

	/**
	 * The format and codemode columns are plain text, and no logic in this class reads them.
	 */
	@Column(length = 20)
	private String format;
	/**
	 * 是否自动填充，Y是自动，N不自动填充
	 */
	@Column(length = 1)
	private String isautofill;
	/**
	 * 是否默认流水号表达式，Y为默认流水号表达式
	 */
	@Column(length = 1)
	private String isdefault;
	/**
	 * 流水号是否可编辑，Y是可编辑，N不可编辑
	 */
	@Column(length = 1)
	private String iseditable;
	/**
	 * 是否随机获取流水号，Y随机，N顺序
	 */
	@Column(length = 1)
	private String isgetpk;
	/**
	 * 流水号是否长度可变，Y为长度可变，N为长度不可变
	 */
	@Column(length = 1)
	private String islenvar;
	/**
	 * 是否使用，Y使用，N不使用
	 */
	@Column(length = 1)
	private String isused;
	/**
	 * 表达式编码
	 */
	@Column(length = 40)
	private String rulecode;
	/**
	 * 表达式名称
	 */
	@Column(length = 300)
	private String rulename;

	public PubBcrRulebase() {
		
	}

	public long getPkBillcodebase() {
		return this.pkBillcodebase;
	}

	public void setPkBillcodebase(long pkBillcodebase) {
		this.pkBillcodebase = pkBillcodebase;
	}

	public String getCodemode() {
		return this.codemode;
	}

	public void setCodemode(String codemode) {
		this.codemode = codemode;
	}

	public java.sql.Timestamp getCreatedate() {
		return this.createdate;
	}

	public void setCreatedate(Timestamp createdate) {
		this.createdate = createdate;
	}

	public String getFormat() {
		return this.format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getIsautofill() {
		return this.isautofill;
	}

	public void setIsautofill(String isautofill) {
		this.isautofill = isautofill;
	}

	public String getIsdefault() {
		return this.isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getIseditable() {
		return this.iseditable;
	}

	public void setIseditable(String iseditable) {
		this.iseditable = iseditable;
	}

	public String getIsgetpk() {
		return this.isgetpk;
	}

	public void setIsgetpk(String isgetpk) {
		this.isgetpk = isgetpk;
	}

	public String getIslenvar() {
		return this.islenvar;
	}

	public void setIslenvar(String islenvar) {
		this.islenvar = islenvar;
	}

	public String getIsused() {
		return this.isused;
	}

	public void setIsused(String isused) {
		this.isused = isused;
	}

	public String getRulecode() {
		return this.rulecode;
	}

	public void setRulecode(String rulecode) {
		this.rulecode = rulecode;
	}

	public String getRulename() {
		return this.rulename;
	}

	public void setRulename(String rulename) {
		this.rulename = rulename;
	}

	@Transient
	public String getStrPk_billcodebase() {
		// Long.toString gives plain decimal text, so key 1001 becomes "1001", the form stored in
		// pk_billcodebase in the other tables.
		return Long.toString(this.getPkBillcodebase());
	}
	@Override
	@Transient
	public String getStrRulecode() {
		return this.getRulecode();
	}
	@Transient
	public String getStrCodemode() {
		return this.getCodemode();
	}
	/**
	 * Each boolean getter reads one flag column through getBoolean: iseditable here, then
	 * isautofill, isgetpk and islenvar.
	 */
	@Transient
	public boolean getBolIsEditable() {
		return this.getBoolean(this.getIseditable());
	}

	@Transient
	public boolean isBolAutofill() {
		return this.getBoolean(this.getIsautofill());				
	}
	@Transient
	public boolean isBolGetRandomCode() {
		return this.getBoolean(this.getIsgetpk());
	}
	/**
	 * This getter reads islenvar, so it is true only when that column holds Y.
	 */
	@Transient
	public boolean isBolSNAppendZero() {
		return this.getBoolean(this.getIslenvar());
	}
	
	/**
	 * Returns true only when the trimmed value equals "Y" exactly, so " Y" gives true while "y"
	 * and "N" give false. The value must not be null, because trim is called on it directly; a row
	 * with an unset flag column makes the calling getter throw NullPointerException.
	 */
	private boolean getBoolean(String YorN){
		return YorN.trim().equals("Y");
	}
	
}
