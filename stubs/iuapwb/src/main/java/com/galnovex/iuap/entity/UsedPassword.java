package com.galnovex.iuap.entity;

import java.io.Serializable;
import java.util.Date;

/** Stand-in for the platform's record of a password a user has set. */
public class UsedPassword implements Serializable {
	private static final long serialVersionUID = 1L;
	private String usedpwdId;
	private String userId;
	private String password;
	private Date usedpwdtime;
	public String getUsedpwdId() { return usedpwdId; }
	public void setUsedpwdId(String usedpwdId) { this.usedpwdId = usedpwdId; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public Date getUsedpwdtime() { return usedpwdtime; }
	public void setUsedpwdtime(Date usedpwdtime) { this.usedpwdtime = usedpwdtime; }
}
