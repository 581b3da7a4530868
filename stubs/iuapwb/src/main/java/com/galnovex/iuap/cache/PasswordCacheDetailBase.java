package com.galnovex.iuap.cache;

import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.ICacheDetail;
import java.io.Serializable;

/** Stand-in base of the platform's password cache details: one Redis hash per item type, field = key. */
public abstract class PasswordCacheDetailBase<T extends Serializable> extends AbstractHashCacheDetail implements ICacheDetail<T> {
	@SuppressWarnings("unchecked")
	protected <V> V read(String field) {
		return (V) cacheManager.hget(generateKey(), field);
	}
	protected void write(String field, Object value) {
		if (value == null) cacheManager.hdel(generateKey(), field);
		else cacheManager.hset(generateKey(), field, value);
	}
}
