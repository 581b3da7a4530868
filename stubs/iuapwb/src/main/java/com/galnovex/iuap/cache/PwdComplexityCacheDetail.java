package com.galnovex.iuap.cache;

import com.galnovex.iuap.entity.PwdComplexity;
import com.galnovex.uap.cache.CacheContract;

/** Stand-in for the platform's cached password complexity rules by id. */
public class PwdComplexityCacheDetail extends PasswordCacheDetailBase<PwdComplexity> {
	public String getItemType() { return CacheContract.PWDCOMPLEXITY_DETAIL; }
	public PwdComplexity getPwdComplexity(String id) { return read(id); }
	public void save(String id, PwdComplexity complexity) { write(id, complexity); }
}
