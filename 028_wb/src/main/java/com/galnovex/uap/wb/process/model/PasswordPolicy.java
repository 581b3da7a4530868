/*
 * Extends PasswordLevel with a default password string and a fastjson JSONArray of password
 * complexity key/value entries, so a password level and these extra values move as one object
 * through plain getters and setters.
 */
package com.galnovex.uap.wb.process.model;

import com.alibaba.fastjson.JSONArray;
import com.galnovex.iuap.entity.PasswordLevel;

public class PasswordPolicy extends PasswordLevel {

	private static final long serialVersionUID = 2713402529801669208L;
	
	private String defaultPassword;

	private JSONArray passwordComplexityKeyValue;

	public String getDefaultPassword() {
		return defaultPassword;
	}

	public void setDefaultPassword(String defaultPassword) {
		this.defaultPassword = defaultPassword;
	}

	public JSONArray getPasswordComplexityKeyValue() {
		return passwordComplexityKeyValue;
	}

	public void setPasswordComplexityKeyValue(JSONArray passwordComplexityKeyValue) {
		this.passwordComplexityKeyValue = passwordComplexityKeyValue;
	}	
}
