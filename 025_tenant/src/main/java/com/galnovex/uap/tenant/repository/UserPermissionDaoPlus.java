package com.galnovex.uap.tenant.repository;

import java.util.Map;
import java.util.Set;

/**
 * Custom fragment of UserPermissionDao; Spring Data binds UserPermissionDaoImpl to it by the Impl
 * suffix.
 */
public interface UserPermissionDaoPlus {
	/**
	 * 获取用户的resId
	 * @param users
	 * @return
	 */
	public Map<String, Set<String>> getUserPermissionMap(String[] users);
	
	/**
	 * 计算用户最近有效累计登录数
	 * @param systemCode 模块code
	 * @param tenantId  租户-可以不传 不传为所有
	 * @param beginDate 开始查询时间
	 * @param endDate 结束查询时间
	 * @return
	 */
	public long getActiveCountBySystemCode(String systemCode,String tenantId,String beginDate,String endDate);
}
