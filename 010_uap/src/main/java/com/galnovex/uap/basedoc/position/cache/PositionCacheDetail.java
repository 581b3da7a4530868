/*
 * Keeps Position records in one cache hash whose key comes from generateKey(), with each field
 * named by the position's id. Writes go through the cache manager's hset or hmset. The bulk read
 * fetches the whole hash as raw bytes and deserializes each value with SerializerUtil. Single-id
 * and multi-id reads use the manager's typed hget and hmget against the same key.
 */
package com.galnovex.uap.basedoc.position.cache;

import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.utils.SerializerUtil;
import com.galnovex.uap.wb.entity.position.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component("position")
public class PositionCacheDetail extends AbstractHashCacheDetail implements IHashCacheDetail<Position> {

	public String getItemType(){
		return CacheContract.POSITION_DETAIL;
	}
	
	public void save(String fieldKey, Position fieldValue) {
		 hset(generateKey(),fieldKey,fieldValue);
	}
	
	/**
	 * Collects the list into an id-to-position map so the whole batch goes out in one hmset; if
	 * two positions share an id, the later one in the list wins.
	 */
	public void save(List<Position> positionList) {
		String key = generateKey();
		Map<String,Position> map = new HashMap<String,Position>();
		for(Position position:positionList){
			 map.put(position.getId(), position);
		}
		hmset(key,map);
	}

	public void hmset(String key, Map<String, Position> fields) {
	   cacheManager.hmset(key, fields);
	}

	@Override
	public Position hget(String key, String fieldKey) {
		return (Position) cacheManager.hget(key, fieldKey);
	}

	/**
	 * The key argument is ignored and the hash is always read from generateKey(), which is why
	 * getAll can pass null. Field names are decoded with the platform default charset.
	 */
	public Map<String,Position> hmget(String key) {
		Map<byte[],byte[]> map = this.cacheManager.hgetAll(generateKey());
    	Map<String,Position> mapReturn = new HashMap<String,Position>();
    	for(Map.Entry<byte[],byte[]> entry :map.entrySet()){
    		String mapkey = new String(entry.getKey());
    		Position position = (Position)SerializerUtil.byte2Obj(entry.getValue());
    		mapReturn.put(mapkey, position);
    	}
		return mapReturn;
	}

	public List<Position> getAll() {
		Map<String, Position> map = hmget(null);
		return new ArrayList<Position>(map.values());
	}

	@Override
	public void hset(String key, String fieldKey, Position fieldValue) {
		getCacheManager().hset(key, fieldKey, fieldValue);
	}

	/**
	 * Only the ids are sent, so the positions just need getId() set; other fields are not
	 * consulted.
	 */
	public void hdel(List<Position> positions) {
		List<String> ids = new ArrayList<String>();
		for (Position position : positions) {
			ids.add(position.getId());
		}
		if (ids.isEmpty()) {
			// Redis refuses HDEL without fields
			return;
		}
		this.cacheManager.hdel(this.generateKey(),ids.toArray(new String[ids.size()]));
	}

	public Position getById(String id) {
		return this.hget(this.generateKey(), id);
	}

	/**
	 * Returns "data", the positions the cache returned, and "nullList", the requested ids with no
	 * returned position; for example, ids [a, b, c] with only a and c cached give nullList [b].
	 * Repeated input ids collapse to one entry in nullList.
	 */
	public Map<String, Object> getByIds(List<String> ids) {
		Map<String, Object> map = new HashMap<String,Object>();
		Set<String> set = new HashSet<String>(ids);
		List<Position> list = this.cacheManager.hmget(this.generateKey(), ids.toArray(new String[ids.size()]));
		for(Position syd: list) {
			set.remove(syd.getId());
		}
		map.put("nullList", new ArrayList<String>(set));
	    map.put("data", list);
		return map;
	}

	

}
