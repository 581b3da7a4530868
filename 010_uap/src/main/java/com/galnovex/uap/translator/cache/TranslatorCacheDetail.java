/*
 * Stores string values as fields of one hash held by the inherited cacheManager, under the Spring
 * bean name translator; save and the two-argument hset write a field, and the one-argument hget
 * reads it back.
 */
package com.galnovex.uap.translator.cache;

import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component("translator")
public class TranslatorCacheDetail extends AbstractHashCacheDetail implements IHashCacheDetail<String> {
	 
	 public String getItemType() {
	        return CacheContract.TRANSLATOR_DETAIL;
	 }
	 public void hset(String fieldKey, String i18nMap) {
		 // generateKey gets an empty array, so no per-call part goes into the hash key and only
		 // fieldKey differs between writes.
		 cacheManager.hset(generateKey(new String[0]), fieldKey, i18nMap);
	 }
	 public String hget(String fieldKey) {
		 return (String) cacheManager.hget(generateKey(new String[0]), fieldKey);
	 }
	 //新增方法以满足接口
	 @Override
	 public void hset(String key, String fieldKey, String i18nMap){
	     	
	     }
	 public void hmset(String key, Map<String, String> maps) {
		 
	 }
	@Override
	public String hget(String key, String fieldKey) {
		return null;
	}
	public Map<String, String> hmget(String key) {
		return null;
	}
	public void  save(String id , String returnStr) {
		this.hset(id, returnStr);
	}
	
}
