package com.galnovex.uap.tenant.service.itf;

/**
 * Same removeFromTenant signature as ITenantUserService, taking an array of user ids.
 */
public interface ITransactionalService {

	/**
	 * 从租户中剔除用户 需要业务系统实现该方法
	 *
	 * @param userIds
	 */
	void removeFromTenant(String[] userIds);
}
