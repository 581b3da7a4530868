/*
 * String cache detail registered under the bean name default, which matches
 * CacheContract.DEFAULT_DETAIL, so its keys start with sys:tenant:default. set stores nothing and
 * get returns null.
 */
package com.galnovex.uap.cache.detail.details;

import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractStringCacheDetail;
import com.galnovex.uap.cache.detail.IStringCacheDetail;

import org.springframework.stereotype.Component;

@Component("default")
public class DefaultStrCacheDetail extends AbstractStringCacheDetail implements IStringCacheDetail<String>{

	@Override
	public String getItemType() {
	  return CacheContract.DEFAULT_DETAIL;
	}

	@Override
	public void set(String itemKey, String value) {
	}

	@Override
	public String get(String itemKey) {
		return null;
	}

}
