/*
 * Declares one operation that deletes records matched by a user code.
 */
package com.galnovex.uap.tenant.service.itf;

public interface IUserWeiXinService {

	void deleteByUserCode(String userCode);
}
