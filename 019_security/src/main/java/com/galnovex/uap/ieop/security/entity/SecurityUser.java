/*
 * Holds a user's id, login name and display name. They are set once through the three-argument
 * constructor and read only through getters; the no-argument constructor leaves all three null.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;

/**
 * 当前登录用户的简要信息（id、登录名、姓名），供权限判断和插件接口返回。
 */
public class SecurityUser implements Serializable {

	private static final long serialVersionUID = -1468553046470938440L;

	private String id;
	private String loginName;
	private String name;

	public SecurityUser() {
	}

	public SecurityUser(String id, String loginName, String name) {
		this.id = id;
		this.loginName = loginName;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getName() {
		return name;
	}
}
