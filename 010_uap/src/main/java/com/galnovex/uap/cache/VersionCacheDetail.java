/*
 * Stores a version stamp per key as a field of one cache hash, whose hash key comes from the
 * inherited generateKey(), by passing hash reads and writes to the inherited cacheManager.
 * cacheVersion writes a new stamp for a key and getVersion reads it back, while hmget turns a
 * whole hash into a String-to-String map.
 */
package com.galnovex.uap.cache;

import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.utils.SerializerUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("versionCache")
public class VersionCacheDetail extends AbstractHashCacheDetail implements IHashCacheDetail<String>{

	public String getItemType() {
		return CacheContract.CACHEVERSION_DETAIL;
	}

	public void hmset(String key, Map<String, String> fields) {
		cacheManager.hmset(key, fields);
	}

	@Override
	public String hget(String key, String fieldKey) {
		return (String) cacheManager.hget(key, fieldKey);
	}

	public Map<String, String> hmget(String key) {
		Map<byte[], byte[]> map = cacheManager.hgetAll(key);
	    Map<String, String> mapReturn = new HashMap<String,String>();
	    for( Map.Entry<byte[], byte[]> entry : map.entrySet() ){
	        String mapkey = new String(entry.getKey());
	        // Field names are rebuilt from raw bytes with the platform default charset, while
	        // values are deserialized through SerializerUtil.byte2Obj and cast to String.
	        String version = (String) SerializerUtil.byte2Obj(entry.getValue());
	        mapReturn.put(mapkey, version);
	    }
	    return mapReturn;
	}

	@Override
	public void hset(String key, String fieldKey, String fieldValue) {
		cacheManager.hset(key, fieldKey, fieldValue);
	}

	public String cacheVersion(String key) {
		// The stamp is the current time in milliseconds as a decimal string, so a later call for
		// the same key overwrites it with a larger number.
		String version = String.valueOf(System.currentTimeMillis());
		hset(generateKey(), key, version);
		return version;
	}

	public String getVersion(String key) {
		// When exsits() is false the hash is not read at all and null is returned, the same result
		// a caller gets for a key that was never stamped.
		if(exsits()){
			return hget(generateKey(), key);
		}
		return null;
	}
    
    
    
}
