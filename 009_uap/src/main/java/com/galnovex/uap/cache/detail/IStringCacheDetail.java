/*
 * Contract for string-type cache details, which keep one value of type T per item key.
 */
package com.galnovex.uap.cache.detail;

import java.io.Serializable;

public interface IStringCacheDetail<T extends Serializable> extends ICacheDetail<T>{
	/**
	 * 设置数据
	 * 
	 * @param itemKey
	 * @param value
	 */
	public void set(String itemKey, T value);

	public T get(String itemKey);

	public void del(String itemKey) ;
}
