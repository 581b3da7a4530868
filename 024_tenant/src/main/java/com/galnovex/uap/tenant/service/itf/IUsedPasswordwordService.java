/*
 * Declares storage, update, deletion and lookup of a user's previously used passwords; the
 * password checker's reuse check reads them.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.UsedPassword;

import java.util.List;

public interface IUsedPasswordwordService {
	
	public void addUsedPassWord(UsedPassword usedpwd);
	
	public void updateUsedPassWord(UsedPassword usedPwd, String sPassword) throws Exception;
	
	public List<UsedPassword> findUsedPasswordByUserId(String userId);
	
	public void delUsedPasswordByUserIds(String[] usersIds);
}
