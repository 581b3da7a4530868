/*
 * JPA entity for one password policy row in pub_passwordlevel: numeric limits, a complexity
 * reference and several flag strings. Callers assign the string id. code, name, isautolock,
 * isforceupdate and starttime are updatable=false, so JPA writes them on insert but leaves them
 * out of later updates. A full-argument constructor builds a row directly from query results in
 * field order.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the pub_passwordlevel database table.
 * 
 */
@Entity
@Table(name="pub_passwordlevel")
@NamedQuery(name="PasswordLevel.findAll", query="SELECT p FROM PasswordLevel p")
public class PasswordLevel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Caller-assigned key with no generator declared.
	 */
	@Id
	@Column(name="pwdlevel_id")
	private String pwdlevelId;

	/**
	 * Unannotated, so it maps to a same-named column; as a primitive it reads 0 until set.
	 */
	private int alertdays;

	/**
	 * updatable=false: setCode changes the object, but an update statement never includes this
	 * column, so only the inserted value persists.
	 */
	@Column(updatable=false)
	private String code;

	/**
	 * A short, so it holds at most 32767; the constructor also takes a short, so callers passing
	 * int values must cast them.
	 */
	private short errorloginthreshold;

	@Column(updatable=false)
	private String isautolock;

	@Column(updatable=false)
	private String isforceupdate;

	/**
	 * The field name is spelled this way and maps to a column with the same spelling.
	 */
	private int mininumlength;

	@Column(updatable=false)
	private String name;

	/**
	 * Holds the id of a PwdComplexity row as a plain string. No JPA relationship is declared, so
	 * loading the complexity row is left to callers. PWDCOMPLEXITYID names this field.
	 */
	@Column(name="pwdcomplexity_id")
	private String pwdcomplexityId;

	private int remembercount;

	/**
	 * Stored as a double, unlike the other numeric settings, which are ints.
	 */
	private double similaritydegree;

	/**
	 * TIMESTAMP keeps both date and time, and like code and name this value is fixed once
	 * inserted.
	 */
	@Column(updatable=false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date starttime;

	private int unlocktime;

	private int validatedays;

	/**
	 * No-arg constructor required by JPA.
	 */
	public PasswordLevel() {
	}

	/**
	 * Arguments follow the field order (used by the CAS add-ons' JDBC row mapper).
	 */
	public PasswordLevel(String pwdlevelId, int alertdays, String code,
			short errorloginthreshold, String isautolock, String isforceupdate,
			int mininumlength, String name, String pwdcomplexityId,
			int remembercount, double similaritydegree, Date starttime,
			int unlocktime, int validatedays) {
		// Each argument goes straight into its field with no checks, so null strings and dates
		// stay null.
		this.pwdlevelId = pwdlevelId;
		this.alertdays = alertdays;
		this.code = code;
		this.errorloginthreshold = errorloginthreshold;
		this.isautolock = isautolock;
		this.isforceupdate = isforceupdate;
		this.mininumlength = mininumlength;
		this.name = name;
		this.pwdcomplexityId = pwdcomplexityId;
		this.remembercount = remembercount;
		this.similaritydegree = similaritydegree;
		this.starttime = starttime;
		this.unlocktime = unlocktime;
		this.validatedays = validatedays;
	}

	public String getPwdlevelId() {
		return this.pwdlevelId;
	}

	public void setPwdlevelId(String pwdlevelId) {
		this.pwdlevelId = pwdlevelId;
	}

	public int getAlertdays() {
		return this.alertdays;
	}

	public void setAlertdays(int alertdays) {
		this.alertdays = alertdays;
	}

	public String getCode() {
		return this.code;
	}

	/**
	 * Once the row exists, this only changes the in-memory value, because the column is not
	 * updatable.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public short getErrorloginthreshold() {
		return this.errorloginthreshold;
	}

	public void setErrorloginthreshold(short errorloginthreshold) {
		this.errorloginthreshold = errorloginthreshold;
	}

	public String getIsautolock() {
		return this.isautolock;
	}

	public void setIsautolock(String isautolock) {
		this.isautolock = isautolock;
	}

	public String getIsforceupdate() {
		return this.isforceupdate;
	}

	public void setIsforceupdate(String isforceupdate) {
		this.isforceupdate = isforceupdate;
	}

	public int getMininumlength() {
		return this.mininumlength;
	}

	public void setMininumlength(int mininumlength) {
		this.mininumlength = mininumlength;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwdcomplexityId() {
		return this.pwdcomplexityId;
	}

	public void setPwdcomplexityId(String pwdcomplexityId) {
		this.pwdcomplexityId = pwdcomplexityId;
	}

	public int getRemembercount() {
		return this.remembercount;
	}

	public void setRemembercount(int remembercount) {
		this.remembercount = remembercount;
	}

	public double getSimilaritydegree() {
		return this.similaritydegree;
	}

	public void setSimilaritydegree(double similaritydegree) {
		this.similaritydegree = similaritydegree;
	}

	public Date getStarttime() {
		return this.starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public int getUnlocktime() {
		return this.unlocktime;
	}

	public void setUnlocktime(int unlocktime) {
		this.unlocktime = unlocktime;
	}

	public int getValidatedays() {
		return this.validatedays;
	}

	public void setValidatedays(int validatedays) {
		this.validatedays = validatedays;
	}
	/**
	 * Matches the Java field name pwdcomplexityId, not the column pwdcomplexity_id, so it fits
	 * JPQL or criteria paths rather than native SQL.
	 */
	public final static String PWDCOMPLEXITYID = "pwdcomplexityId";
}
