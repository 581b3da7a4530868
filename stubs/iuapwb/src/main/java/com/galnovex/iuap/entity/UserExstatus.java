package com.galnovex.iuap.entity;

import java.io.Serializable;
import java.util.Date;

/** Stand-in for the platform's extra status of a user (1 admin lock, 2 self lock, 3 reset, 4 init), as its callers read the codes. */
public class UserExstatus implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int ADMIN_LOCK = 1, SELF_LOCK = 2, RESET = 3, INIT = 4;
	private String id;
	private String userId;
	private int exstatuscode;
	private Date extime;
	public UserExstatus() {}
	public UserExstatus(String userId, int code) { this.id = userId + ":" + code; this.userId = userId; this.exstatuscode = code; this.extime = new Date(); }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public int getExstatuscode() { return exstatuscode; }
	public void setExstatuscode(int exstatuscode) { this.exstatuscode = exstatuscode; }
	public Date getExtime() { return extime; }
	public void setExtime(Date extime) { this.extime = extime; }
}
