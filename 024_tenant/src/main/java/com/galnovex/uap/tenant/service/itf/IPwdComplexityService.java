/*
 * Declares lookup of password complexity records and their names by id, and a string-to-string map
 * of complexity entries.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.PwdComplexity;

import java.util.HashMap;

public interface IPwdComplexityService {

	public PwdComplexity findPwdComplexityById(String id);
	
	public String getPwdComplexityNameById(String id);
	
	public HashMap<String, String> getPwdComplexityMap();
	
}
