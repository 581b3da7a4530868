/*
 * Holds one password-level record as a serializable bean. Either the no-argument constructor or
 * the fourteen-argument constructor fills the fields, and each field has a getter and a setter
 * that read or assign it directly, with no checks or conversion. The auto-lock and force-update
 * switches are kept as strings, so the values they accept are decided by whoever writes them. Only
 * the complexity-policy link has a field-name constant.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 *         PasswordLevelDO，密码等级表
 */

public class PasswordLevel implements Serializable {

	/**
	 * Kept at 1 because Java serialization compares this value when reading a stored instance, so
	 * changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String pwdlevelId; // 密码等级Id
	private int alertdays; // 密码到期提示天数
	private String code; // 级别编码
	/**
	 * A short, so it cannot hold values above 32767, and the constructor and setter also take a
	 * short, so callers holding an int must cast.
	 */
	private short errorloginthreshold; // 错误登录阀值
	private String isautolock; // 是否锁定用户
	private String isforceupdate; // 是否强制修改密码
	private int mininumlength; // 密码最小长度
	private String name; // 级别名称
	private String pwdcomplexityId; // 用户密码策略Id
	private int remembercount; // 密码记忆次数
	/**
	 * Stored exactly as given, since neither the constructor nor the setter checks its range.
	 */
	private double similaritydegree; // 相似度
	/**
	 * The getter returns, and the setter keeps, this same Date object, so changing that Date in
	 * place later also changes this record.
	 */
	private Date starttime; // 生效时间
	private int unlocktime; // 锁定多长时间
	private int validatedays; // 密码有效天数
	/**
	 * 字段：用户密码策略Id
	 */
	public final static String PWDCOMPLEXITYID = "pwdcomplexityId";

	/**
	 * Leaves the numeric fields at 0, similaritydegree at 0.0, and the strings and date null until
	 * setters fill them.
	 */
	public PasswordLevel() {
		super();
	}

	/**
	 * Arguments are assigned in declaration order, and several neighbours share a type (isautolock
	 * and isforceupdate, name and pwdcomplexityId, unlocktime and validatedays), so swapping them
	 * still compiles.
	 */
	public PasswordLevel(String pwdlevelId, int alertdays, String code,
			short errorloginthreshold, String isautolock, String isforceupdate,
			int mininumlength, String name, String pwdcomplexityId,
			int remembercount, double similaritydegree, Date starttime,
			int unlocktime, int validatedays) {
		super();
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
		return pwdlevelId;
	}

	public void setPwdlevelId(String pwdlevelId) {
		this.pwdlevelId = pwdlevelId;
	}

	public int getAlertdays() {
		return alertdays;
	}

	public void setAlertdays(int alertdays) {
		this.alertdays = alertdays;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public short getErrorloginthreshold() {
		return errorloginthreshold;
	}

	public void setErrorloginthreshold(short errorloginthreshold) {
		this.errorloginthreshold = errorloginthreshold;
	}

	public String getIsautolock() {
		return isautolock;
	}

	public void setIsautolock(String isautolock) {
		this.isautolock = isautolock;
	}

	public String getIsforceupdate() {
		return isforceupdate;
	}

	public void setIsforceupdate(String isforceupdate) {
		this.isforceupdate = isforceupdate;
	}

	public int getMininumlength() {
		return mininumlength;
	}

	public void setMininumlength(int mininumlength) {
		this.mininumlength = mininumlength;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwdcomplexityId() {
		return pwdcomplexityId;
	}

	public void setPwdcomplexityId(String pwdcomplexityId) {
		this.pwdcomplexityId = pwdcomplexityId;
	}

	public int getRemembercount() {
		return remembercount;
	}

	public void setRemembercount(int remembercount) {
		this.remembercount = remembercount;
	}

	public double getSimilaritydegree() {
		return similaritydegree;
	}

	public void setSimilaritydegree(double similaritydegree) {
		this.similaritydegree = similaritydegree;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public int getUnlocktime() {
		return unlocktime;
	}

	public void setUnlocktime(int unlocktime) {
		this.unlocktime = unlocktime;
	}

	public int getValidatedays() {
		return validatedays;
	}

	public void setValidatedays(int validatedays) {
		this.validatedays = validatedays;
	}

}
