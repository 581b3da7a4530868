package com.galnovex.iuap.cache;

import com.galnovex.uap.cache.CacheContract;

/** Stand-in for the platform's cached default password of the tenant. */
public class DefaultPasswordCacheDetail extends PasswordCacheDetailBase<String> {
	public String getItemType() { return CacheContract.DEFAULTPASSWORD_DETAIL; }
	public String getDefaultPassword() { return read("default"); }
	public void save(String defaultPassword) { write("default", defaultPassword); }
}
