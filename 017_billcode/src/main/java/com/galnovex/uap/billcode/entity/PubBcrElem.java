/*
 * Maps one row of pub_bcr_elem to a JPA entity that also serves the IBillCodeElemVO interface.
 * Persistent state lives in the annotated fields and is read and written through plain getters and
 * setters. The @Transient getters at the end expose the same fields again, widening short values
 * to int and turning the numeric key into text, without adding any columns. Each row ties to a
 * rule base through the text column pk_billcodebase, and the named query PubBcrElem.findAll loads
 * every row with no filter or order.
 */
package com.galnovex.uap.billcode.entity;

import com.galnovex.uap.billcode.model.IBillCodeElemVO;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The persistent class for the pub_bcr_elem database table.
 * 
 */
@Entity
@Table(name="pub_bcr_elem")
@NamedQuery(name="PubBcrElem.findAll", query="SELECT p FROM PubBcrElem p")
public class PubBcrElem implements Serializable,IBillCodeElemVO {
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key supplied by the caller; no generator is declared, so it must be set before
	 * persisting, and a new instance holds 0.
	 */
	@Id
	@Column(name="pk_billcodeelem", unique=true, nullable=false, precision=10)
	private long pkBillcodeelem;

	@Column(nullable=false)
	private java.sql.Timestamp createdate;

	/**
	 * Required link to the owning rule base, stored as text; PubBcrRulebase keeps its key as a
	 * long and exposes it as a string through getStrPk_billcodebase, so key 42 matches the value
	 * "42" here.
	 */
	@Column(name="pk_billcodebase", nullable=false)
	private String pkBillcodebase;

	private short elemlenth;

	private short elemtype;

	@Column(length=100)
	private String elemvalue;

	private short eorder;

	@Column(length=4)
	private String fillsign;

	private short fillstyle;

	private short isrefer;

	@Column(length=16,name="datedisplayformat")
	private String dateDisplayFormat;

	public String getPkBillcodebase() {
		return pkBillcodebase;
	}

	public void setPkBillcodebase(String pkBillcodebase) {
		this.pkBillcodebase = pkBillcodebase;
	}

	public String getDateDisplayFormat() {
		return dateDisplayFormat;
	}

	public void setDateDisplayFormat(String dateDisplayFormat) {
		this.dateDisplayFormat = dateDisplayFormat;
	}

	public PubBcrElem() {
	}

	public long getPkBillcodeelem() {
		return this.pkBillcodeelem;
	}

	public void setPkBillcodeelem(long pkBillcodeelem) {
		this.pkBillcodeelem = pkBillcodeelem;
	}

	public java.sql.Timestamp getCreatedate() {
		return this.createdate;
	}

	public void setCreatedate(Timestamp createdate) {
		this.createdate = createdate;
	}

	public short getElemlenth() {
		return this.elemlenth;
	}

	public void setElemlenth(short elemlenth) {
		this.elemlenth = elemlenth;
	}

	public short getElemtype() {
		return this.elemtype;
	}

	public void setElemtype(short elemtype) {
		this.elemtype = elemtype;
	}

	public String getElemvalue() {
		return this.elemvalue;
	}

	public void setElemvalue(String elemvalue) {
		this.elemvalue = elemvalue;
	}

	public short getEorder() {
		return this.eorder;
	}

	public void setEorder(short eorder) {
		this.eorder = eorder;
	}

	public String getFillsign() {
		return this.fillsign;
	}

	public void setFillsign(String fillsign) {
		this.fillsign = fillsign;
	}

	public short getFillstyle() {
		return this.fillstyle;
	}

	public void setFillstyle(short fillstyle) {
		this.fillstyle = fillstyle;
	}

	public short getIsrefer() {
		return this.isrefer;
	}

	public void setIsrefer(short isrefer) {
		this.isrefer = isrefer;
	}
	
	@Transient
	public String getStrPk_billcodebase() {		
		return this.getPkBillcodebase();
	}

	/**
	 * Converts the long key to decimal text, so 7 becomes "7".
	 */
	@Transient
	public String getStrPk_billcodeelem() {
		return Long.toString(this.getPkBillcodeelem());
	}

	/**
	 * Widening short to int keeps every value in the short range -32768 to 32767 unchanged, and
	 * the same holds for the other int getters below.
	 */
	@Transient
	public int getIntElemtype() {		
		return this.getElemtype();
	}

	@Transient
	public String getStrElemvalue() {		
		return this.getElemvalue();
	}

	@Transient
	public int getIntEorder() {		
		return this.getEorder();
	}

	@Transient
	public int getIntElemlenth() {		
		return this.getElemlenth();
	}

	@Transient
	public int getIntIsrefer() {		
		return this.getIsrefer();
	}

	@Transient
	public int getIntFillstyle() {		
		return this.getFillstyle();
	}

	@Transient
	public String getStrFillsign() {		
		return this.getFillsign();
	}

	@Transient
	public String getStrDateElemDisplayFormat() {		
		return this.getDateDisplayFormat();
	}

}
