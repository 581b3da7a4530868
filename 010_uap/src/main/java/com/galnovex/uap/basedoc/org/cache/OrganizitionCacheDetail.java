/*
 * Keeps Organization records in one hash cache entry whose key comes from generateKey(new
 * String[0]), with each field keyed by the organization id. Single and batch saves write into that
 * hash, and reads fetch one field, several fields or the whole hash. Deletes remove fields by id,
 * and empty drops the whole hash entry. Every operation goes through the inherited cacheManager,
 * so all of them share that one hash.
 */
package com.galnovex.uap.basedoc.org.cache;

import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.utils.SerializerUtil;
import com.galnovex.uap.wb.entity.org.Organization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
* 功能说明：组织缓存
 */
@Component("organizition")
public class OrganizitionCacheDetail extends AbstractHashCacheDetail implements IHashCacheDetail<Organization> {
	
    /**
     * Item type tag that the inherited key generation and cache plumbing use for this cache.
     */
    public String getItemType() {
        return CacheContract.ORGANiZITION_DETAIL;
    }
    
    /**
     * <b>说明：</b>
     *      保存单个对象
     */
    public void save(String fieldKey,Organization fieldValue) {
    	// Writes one field into the shared hash, and the caller chooses the field key.
    	hset(generateKey(new String[0]), fieldKey,fieldValue);
    }

    /**
     * <b>说明：</b>
     *      批量缓存
     */
    public void save(List<Organization> organizationList) {
    	// Builds the id-to-organization map first so the whole batch is written in one hmset call;
    	// when two entries share an id, the later one replaces the earlier.
    	String key = this.generateKey(new String[0]);
    	Map<String,Organization> map=new HashMap<String,Organization>();
    	for(Organization organization : organizationList){
    		map.put(organization.getId(), organization);
    	}
    	hmset(key, map);
    }
    
    public void hmset(String key,Map<String,Organization> fields){
    	cacheManager.hmset(key, fields);
    }
    
    @Override
    public Organization hget(String key,String fieldKey){
    	return (Organization) cacheManager.hget(key, fieldKey);
    }
    public Map<String,Organization> hmget(String key){
    	// Reads every field of the shared hash as raw bytes, then decodes each field name with the
    	// platform charset and deserializes each value through SerializerUtil.
    	Map<byte[], byte[]> map=cacheManager.hgetAll(this.generateKey(new String[0]));
    	Map<String,Organization> mapReturn=new HashMap<String,Organization>();
    	for(Map.Entry<byte[], byte[]>  entry:map.entrySet()){
    		String mapkey=new String(entry.getKey());
    		Organization organization=(Organization) SerializerUtil.byte2Obj(entry.getValue());
    		mapReturn.put(mapkey, organization);
    	}
    	return mapReturn;
    }
    
    public List<Organization> getAll(){
    	// The lookup key is built inside hmget, so passing null here still reads the shared hash;
    	// the list order follows HashMap iteration.
    	Map<String, Organization> map = this.hmget(null);
    	return new ArrayList<Organization>(map.values());
    }

	@Override
	public void hset(String key, String fieldKey, Organization fieldValue) {
		this.getCacheManager().hset(key, fieldKey, fieldValue);
	}
	
	public void hdel(List<Organization> organizations){
		List<String> ids = new ArrayList<String>();
		for(Organization organization : organizations){
			ids.add(organization.getId());
		}
		if (ids.isEmpty()) {
			// Redis refuses HDEL without fields
			return;
		}
		// Turns the collected ids into a varargs array so every field is removed in one call on
		// the shared hash.
		cacheManager.hdel(generateKey(new String[0]), ids.toArray(new String[ids.size()]));
	}
	public Organization getById(String id){
		return hget(generateKey(new String[0]),id);
	}
	
	/**
	 * Returns "data" with the cached organizations and "nullList" with the requested ids that had
	 * no cached entry. For example, ids [a, b, c] with a and c cached gives nullList [b].
	 * Duplicate ids collapse in the set.
	 */
	public Map<String,Object> getByIds(List<String> ids){
		Map<String,Object> map = new HashMap<String,Object>();
		Set<String> set = new HashSet<String>(ids);
		//查询缓存数据
		List<Organization> list=cacheManager.hmget(generateKey(new String[0]), ids.toArray(new String[ids.size()]));
		for(Organization organization:list){
			set.remove(organization.getId());
		}
		map.put("nullList", new ArrayList<String>(set));
		map.put("data", list);
		return map;
	}

	public void empty() {
		// Removes the whole hash entry, so getAll returns an empty list until the next save.
		cacheManager.removeCache(this.generateKey(new String[0]));
	}
}
