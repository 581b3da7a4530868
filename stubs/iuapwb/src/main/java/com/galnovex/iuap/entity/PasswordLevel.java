package com.galnovex.iuap.entity;

import java.io.Serializable;
import java.util.Date;

/** Stand-in for the platform's password level (policy) of a tenant. */
public class PasswordLevel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pwdlevelId;
	private String tenantId;
	private String code;
	private String name;
	private int alertdays;
	private int errorloginthreshold;
	private String isautolock;
	private String isforceupdate;
	private int mininumlength;
	private String pwdcomplexityId;
	private int remembercount;
	private double similaritydegree;
	private Date starttime;
	private int unlocktime;
	private int validatedays;
	private String validateType;
	public String getPwdlevelId() { return pwdlevelId; }
	public void setPwdlevelId(String pwdlevelId) { this.pwdlevelId = pwdlevelId; }
	public String getTenantId() { return tenantId; }
	public void setTenantId(String tenantId) { this.tenantId = tenantId; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getAlertdays() { return alertdays; }
	public void setAlertdays(int alertdays) { this.alertdays = alertdays; }
	public int getErrorloginthreshold() { return errorloginthreshold; }
	public void setErrorloginthreshold(int errorloginthreshold) { this.errorloginthreshold = errorloginthreshold; }
	public String getIsautolock() { return isautolock; }
	public void setIsautolock(String isautolock) { this.isautolock = isautolock; }
	public String getIsforceupdate() { return isforceupdate; }
	public void setIsforceupdate(String isforceupdate) { this.isforceupdate = isforceupdate; }
	public int getMininumlength() { return mininumlength; }
	public void setMininumlength(int mininumlength) { this.mininumlength = mininumlength; }
	public String getPwdcomplexityId() { return pwdcomplexityId; }
	public void setPwdcomplexityId(String pwdcomplexityId) { this.pwdcomplexityId = pwdcomplexityId; }
	public int getRemembercount() { return remembercount; }
	public void setRemembercount(int remembercount) { this.remembercount = remembercount; }
	public double getSimilaritydegree() { return similaritydegree; }
	public void setSimilaritydegree(double similaritydegree) { this.similaritydegree = similaritydegree; }
	public Date getStarttime() { return starttime; }
	public void setStarttime(Date starttime) { this.starttime = starttime; }
	public int getUnlocktime() { return unlocktime; }
	public void setUnlocktime(int unlocktime) { this.unlocktime = unlocktime; }
	public int getValidatedays() { return validatedays; }
	public void setValidatedays(int validatedays) { this.validatedays = validatedays; }
	public String getValidateType() { return validateType; }
	public void setValidateType(String validateType) { this.validateType = validateType; }
}
