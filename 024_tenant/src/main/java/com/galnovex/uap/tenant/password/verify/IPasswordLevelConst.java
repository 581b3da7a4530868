/*
 * Holds the allowed sign characters under lower- and upper-case names.
 */
package com.galnovex.uap.tenant.password.verify;

public interface IPasswordLevelConst {
	static final String sign ="!@#$%^&*?";
	static final String SIGN ="!@#$%^&*?";
	 
}
