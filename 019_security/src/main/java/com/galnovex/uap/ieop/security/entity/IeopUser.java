/*
 * Maps a row of ieop_user as a JPA entity holding the login data for one account, and implements
 * IUser. ShiroDbRealm loads it by loginName and rejects it when states equals the lock constant.
 * To check a submitted password, the realm hashes it with the hex-decoded salt and compares the
 * result with the stored hex password.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;
import java.util.Date;

import com.galnovex.uap.ieop.security.entity.IEntry.IUser;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 权限中心用户，表 ieop_user。密码为加盐 SHA-1（1024 次）的十六进制串，盐亦为十六进制。
 */
@Entity
@Table(name = "ieop_user")
public class IeopUser implements IUser, Serializable {

	private static final long serialVersionUID = 5034316155375416834L;

	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "login_name")
	private String loginName;
	@Column(name = "name")
	private String name;
	/**
	 * Stored hex digest. It goes to Shiro as the credentials unchanged, so it must already be
	 * hashed with the matching salt when it is written.
	 */
	@Column(name = "password")
	private String password;
	@Column(name = "salt")
	private String salt;
	@Column(name = "roles")
	private String roles;
	@Column(name = "register_date")
	private Date registerDate;
	/**
	 * Numeric status that ShiroDbRealm compares against IUserStatusConstants.USER_LOCK; any other
	 * value lets the user log in.
	 */
	@Column(name = "states")
	private int states;
	/**
	 * Transient, so JPA never writes it to the password column and BaseJdbcDao skips it too.
	 */
	@Transient
	private String plainPassword;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

	public int getStates() {
		return states;
	}

	public void setStates(int states) {
		this.states = states;
	}

	public String getPlainPassword() {
		return plainPassword;
	}

	public void setPlainPassword(String plainPassword) {
		this.plainPassword = plainPassword;
	}

}
