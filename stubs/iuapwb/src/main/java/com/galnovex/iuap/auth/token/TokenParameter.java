package com.galnovex.iuap.auth.token;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the platform's token parameters: user, login time and extra values. */
public class TokenParameter {
	private String userid;
	private String logints;
	private Map<String, String> ext = new HashMap<String, String>();
	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
	public String getLogints() { return logints; }
	public void setLogints(String logints) { this.logints = logints; }
	public Map<String, String> getExt() { return ext; }
	public void setExt(Map<String, String> ext) { this.ext = ext; }
}
