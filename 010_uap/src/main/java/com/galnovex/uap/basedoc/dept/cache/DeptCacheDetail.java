/*
 * Keeps departments in one cache hash whose key comes from generateKey(), with each department
 * stored as a field under its id. Writes go to the cache manager through hset or hmset. Reads
 * fetch a single field, a list of fields, or the whole hash, and a whole-hash read deserializes
 * each raw byte entry.
 */
package com.galnovex.uap.basedoc.dept.cache;

import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.utils.SerializerUtil;
import com.galnovex.uap.wb.entity.org.Dept;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component(value = "dept")
public class DeptCacheDetail extends AbstractHashCacheDetail implements IHashCacheDetail<Dept>{

	/**
	 * 往缓存中放入部门数据
	 * @param fieldKey
	 * @param fieldValue
	 */
	public void save(String fieldKey, Dept fieldValue){
		// 生成缓存的key
        String key = this.generateKey();
        // 保存至缓存
        this.hset(key, fieldKey, fieldValue);
	}
	
	/**
	 * Writes the whole list in one hmset call; if two departments share an id, the later one in
	 * the list replaces the earlier one in the map.
	 */
	public void save(List<Dept> deptList){
		// 生成缓存的key
        String key = this.generateKey();
        // 保存至缓存
        Map<String, Dept> map = new HashMap<String, Dept>();
        for (Dept dept : deptList) {
        	map.put(dept.getId(), dept );
		}
        this.hmset(key, map);
	}
	
	public String getItemType() {
		return CacheContract.DEPT_DETAIL;
	}
	
	public void hmset(String key, Map<String, Dept> fields) {
		this.cacheManager.hmset(key, fields);
	}

	@Override
	public Dept hget(String key, String fieldKey) {
		return (Dept) this.cacheManager.hget(key, fieldKey); 
	}

	/**
	 * The key argument is ignored and the hash key is always regenerated, which is why getAll can
	 * pass null. Field names are decoded with the platform default charset, and each value is
	 * deserialized by SerializerUtil.
	 */
	public Map<String, Dept> hmget(String key) {
		String akey = this.generateKey();
		Map<byte[], byte[]> map= this.cacheManager.hgetAll(akey);
		Map<String,Dept> mapReturn = new HashMap<String,Dept>();
		String mapkey;
		Dept dept;
		for (Map.Entry<byte[], byte[]> entry : map.entrySet()){
			mapkey = new String(entry.getKey());
			dept = (Dept)SerializerUtil.byte2Obj(entry.getValue());
			mapReturn.put(mapkey,dept);
		}
		return mapReturn;
	}

	@Override
	public void hset(String key, String fieldKey, Dept fieldValue) {
		this.getCacheManager().hset(key, fieldKey, fieldValue);
	}

	public void hdel(List<Dept> detps) {
		List<String> ids = new ArrayList<String>();
		for(Dept dept : detps){
			ids.add(dept.getId());
		}
		if (ids.isEmpty()) {
			// Redis refuses HDEL without fields
			return;
		}
		String key = this.generateKey();
		this.cacheManager.hdel(key, ids.toArray(new String[0]));
	}

	public List<Dept> getAll() {
		Map<String,Dept> map = this.hmget(null);
		return new ArrayList<Dept>(map.values());
	}

	public Dept getById(String fieldKey) {
		String key = this.generateKey();
		return this.hget(key,fieldKey);
	}

	/**
	 * 根据主键列表查询部门数据，返回结果集包含两部分信息:未在缓存中找到的主键，缓存中的数据
	 * @param ids
	 * @return
	 */
	public Map<String, Object> getByIds(List<String> ids) {
		Map<String,Object> map= new HashMap<String,Object>();
		// Starts with every requested id, with duplicates collapsed, and removes each id whose
		// department comes back from the cache, so only the misses remain. For ids [a, b, c] with
		// only a and c cached, nullList ends up as [b].
		Set<String> set = new HashSet<String>(ids);//未找到的id
		String key = this.generateKey();
		List<Dept> list = this.cacheManager.hmget(key, ids.toArray(new String[0]));
		for(Dept dept : list){
			set.remove(dept.getId());
		}
		// Callers read the ids not found under "nullList" and the cached departments under "data".
		map.put("nullList", new ArrayList<String>(set));
		map.put("data", list);
		return map;
	}


}
