/*
 * Shadows CAS 4.1.10's org.jasig.cas.authentication.UsernamePasswordCredential (cas-server-core) for the tenant
 * login: besides user name and password, the login form's extra fields the tenant handler reads (new password for a
 * forced change, weixin openid, auto-login flag, verify code, random value, system id, salt, phone check, service)
 * and the tenant id and principal attributes it sets. The login web flow binds the form fields to these properties.
 */
package org.jasig.cas.authentication;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Equality and hashing use only user name and password; every other field is ignored by them,
 * including the tenant id and attributes the handler sets.
 */
public class UsernamePasswordCredential implements Credential, Serializable {

	/** Authentication attribute name for password. **/
	public static final String AUTHENTICATION_ATTRIBUTE_PASSWORD = "credential";

	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String newpass;
	private boolean firstSuccess;
	/**
	 * This is a primitive, so it reads 0 when the form sends no auto-login value; firstSuccess
	 * likewise reads false.
	 */
	private int isAutoLogin;
	private String openid;
	private String verify_code;
	private String is_security_ca;
	private String randomvalue;
	private String sysid;
	private String salt;
	private String phoneNum;
	private String phoneCode;
	private String service;
	/**
	 * Null until a successful login sets it.
	 */
	private String tenantid;
	/**
	 * Raw HashMap, null until the handler sets it; a caller copying it must check for null first.
	 */
	private HashMap attrparam;

	/**
	 * Leaves every field null, 0 or false for the flow's binder to fill through the setters.
	 */
	public UsernamePasswordCredential() {
	}

	public UsernamePasswordCredential(final String userName, final String password) {
		this.username = userName;
		this.password = password;
	}

	/**
	 * The user name and password accessors are final, so a subclass cannot override them.
	 */
	public final String getPassword() {
		return this.password;
	}

	public final void setPassword(final String password) {
		this.password = password;
	}

	public final String getUsername() {
		return this.username;
	}

	public final void setUsername(final String userName) {
		this.username = userName;
	}

	/**
	 * The id is the user name exactly as entered, and null until set.
	 */
	@Override
	public String getId() {
		return this.username;
	}

	public String getNewpass() {
		return newpass;
	}

	public void setNewpass(String newpass) {
		this.newpass = newpass;
	}

	public boolean isFirstSuccess() {
		return firstSuccess;
	}

	public void setFirstSuccess(boolean firstSuccess) {
		this.firstSuccess = firstSuccess;
	}

	public int getIsAutoLogin() {
		return isAutoLogin;
	}

	public void setIsAutoLogin(int isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}

	public String getIs_security_ca() {
		return is_security_ca;
	}

	public void setIs_security_ca(String is_security_ca) {
		this.is_security_ca = is_security_ca;
	}

	public String getRandomvalue() {
		return randomvalue;
	}

	public void setRandomvalue(String randomvalue) {
		this.randomvalue = randomvalue;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getTenantid() {
		return tenantid;
	}

	public void setTenantid(String tenantid) {
		this.tenantid = tenantid;
	}

	public HashMap getAttrparam() {
		return attrparam;
	}

	public void setAttrparam(HashMap attrparam) {
		this.attrparam = attrparam;
	}

	@Override
	public String toString() {
		// Only the user name, so printing or logging the credential never shows the password.
		return this.username;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// This compares getClass rather than using instanceof, so an instance of a subclass never
		// equals an instance of this class.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final UsernamePasswordCredential that = (UsernamePasswordCredential) o;
		// Null-aware on both fields: two credentials with a null password and the same user name
		// are equal.
		return (password == null ? that.password == null : password.equals(that.password))
				&& (username == null ? that.username == null : username.equals(that.username));
	}

	@Override
	public int hashCode() {
		// The hash is consistent with equals: 31 times the user name's hash plus the password's
		// hash, with null counting as 0, so both null gives 0.
		int result = username == null ? 0 : username.hashCode();
		return 31 * result + (password == null ? 0 : password.hashCode());
	}
}
