/*
 * Records one user exception as a serializable bean: an exception code, when it happened, the
 * tenant and user it belongs to, and its own id. Values come in through the five-argument
 * constructor or the setters and go out through plain getters, with no checks.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;
import java.util.Date;

public class UserExstatus implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int exstatuscode; //异常码
	/**
	 * The getter returns, and the setter keeps, this same Date, so changing it in place after a
	 * set changes the record too.
	 */
	private Date extime; 	  //异常时间
	private String tenantId;  //租户Id
	private String userId;    //用户Id
	private String userexId;  //用户异常Id
	
	
	//set和get方法
	public int getExstatuscode() {
		return exstatuscode;
	}
	public void setExstatuscode(int exstatuscode) {
		this.exstatuscode = exstatuscode;
	}
	public Date getExtime() {
		return extime;
	}
	public void setExtime(Date extime) {
		this.extime = extime;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserexId() {
		return userexId;
	}
	public void setUserexId(String userexId) {
		this.userexId = userexId;
	}

	public UserExstatus( ) {
		super();
	}
	
	/**
	 * tenantId, userId and userexId are three adjacent Strings, so passing them in the wrong order
	 * still compiles.
	 */
	public UserExstatus(int exstatuscode, Date extime, String tenantId, String userId,
			String userexId) {
		super();
		this.exstatuscode = exstatuscode;
		this.extime = extime;
		this.tenantId = tenantId;
		this.userId = userId;
		this.userexId = userexId;
	}

}
