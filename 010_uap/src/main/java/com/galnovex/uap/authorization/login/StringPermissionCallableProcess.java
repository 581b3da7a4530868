/*
 * An after-login step that calls RbacCacheManager.getStringPermission for the current tenant id
 * and system code and the logged-in user's id. It discards that call's result and always returns
 * 1.
 */
package com.galnovex.uap.authorization.login;

import com.galnovex.uap.ieop.security.cache.RbacCacheManager;
import com.galnovex.uap.process.login.AbstractAfterLoginCallableProcess;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.portal.model.User;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 操作权限缓存加载
 *
 */
@Component
public class StringPermissionCallableProcess extends AbstractAfterLoginCallableProcess {

	@Override
	protected Integer process(User user, Map<String, String> map, Object... obj) throws Exception{
		// Any exception from the cache manager propagates, as the method declares throws
		// Exception.
		RbacCacheManager.getInstance().getStringPermission(CommonUtils.getTenantId(), CommonUtils.getSysCode(),user.getUserId());
		return 1;
	}

}
