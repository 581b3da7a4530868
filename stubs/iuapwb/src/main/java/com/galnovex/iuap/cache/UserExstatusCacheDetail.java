package com.galnovex.iuap.cache;

import com.galnovex.iuap.entity.UserExstatus;
import com.galnovex.uap.cache.CacheContract;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the platform's cached extra statuses of a user (status code -> status). */
public class UserExstatusCacheDetail extends PasswordCacheDetailBase<HashMap<String, UserExstatus>> {
	public String getItemType() { return CacheContract.USEREXTATUS_DETAIL; }
	public Map<String, UserExstatus> getUserExstatusList(String userId) { return read(userId); }
	public void save(String userId, Map<String, UserExstatus> statuses) {
		write(userId, statuses == null ? null : new HashMap<String, UserExstatus>(statuses));
	}
}
