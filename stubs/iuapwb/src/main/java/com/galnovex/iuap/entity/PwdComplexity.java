package com.galnovex.iuap.entity;

import java.io.Serializable;

/** Stand-in for the platform's password complexity rule: a regular expression the password must match, and its text. */
public class PwdComplexity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pwdcomplexityId;
	private String name;
	private String regex;
	public PwdComplexity() {}
	public PwdComplexity(String id, String name, String regex) { this.pwdcomplexityId = id; this.name = name; this.regex = regex; }
	public String getPwdcomplexityId() { return pwdcomplexityId; }
	public void setPwdcomplexityId(String pwdcomplexityId) { this.pwdcomplexityId = pwdcomplexityId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getRegex() { return regex; }
	public void setRegex(String regex) { this.regex = regex; }
}
