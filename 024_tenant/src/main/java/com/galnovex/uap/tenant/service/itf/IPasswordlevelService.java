/*
 * Declares create, update, delete and lookup operations for password policy records, by id or by
 * code, and lookup of a policy's complexity setting.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.entity.PwdComplexity;

public interface IPasswordlevelService {
	
	public String savePwdLevel(PasswordLevel pwdLevel);
	
	public void deletePwdLevelById(String id);
	
	public void updatePwdLevel(PasswordLevel pwdLevel);
	
	public void deletePwdLevel(PasswordLevel pwdLevel);
	
	public PasswordLevel getPasswordLevelById(String id);
	
	/**
	 * The checker resolves its pwdpolicy argument through this method; a null result turns off
	 * every policy-based check there.
	 */
	public PasswordLevel getPwdLevelById(String id);
	
	public PasswordLevel getTransPwdLevelById(String id);
	
	public Iterable<PasswordLevel> getAllPasswordLevel();
	
	public PasswordLevel getPasswordLevelByCode(String code);
	
	public PwdComplexity getPwdComplexityByPwdLevelId(String pwdLevelId);
}
