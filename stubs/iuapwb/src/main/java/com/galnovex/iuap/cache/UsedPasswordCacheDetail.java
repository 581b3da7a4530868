package com.galnovex.iuap.cache;

import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.uap.cache.CacheContract;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the platform's cached used passwords of a user (id -> record). */
public class UsedPasswordCacheDetail extends PasswordCacheDetailBase<HashMap<String, UsedPassword>> {
	public String getItemType() { return CacheContract.USEDPASSWORD_DETAIL; }
	public Map<String, UsedPassword> getUsedPassword(String userId) { return read(userId); }
	public void save(String userId, Map<String, UsedPassword> used) {
		write(userId, used == null ? null : new HashMap<String, UsedPassword>(used));
	}
}
