package com.galnovex.iuap.cache;

import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.uap.cache.CacheContract;

/** Stand-in for the platform's cached password level of the tenant. */
public class PasswordLevelCacheDetail extends PasswordCacheDetailBase<PasswordLevel> {
	public String getItemType() { return CacheContract.PASSWORDLEVEL_DETAIL; }
	public PasswordLevel getPwdLevel() { return read("level"); }
	public void save(PasswordLevel level) { write("level", level); }
}
