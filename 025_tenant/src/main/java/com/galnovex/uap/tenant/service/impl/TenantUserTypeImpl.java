/*
 * Turns user type ids into display names using a map built from every TenantUserType row and
 * cached under "userTypeMap". The first call with an empty cache loads all rows from the DAO and
 * stores the map; later calls read the cached map.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.TenantUserType;
import com.galnovex.uap.tenant.repository.TenantUserTypeDao;
import com.galnovex.uap.tenant.service.itf.ITenantUserTypeService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import uap.web.cache.CacheManager;

@Service
public class TenantUserTypeImpl implements ITenantUserTypeService{

	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private TenantUserTypeDao userTypeDao;
	
	/**
	 * (功能=根据用户类型值获取用户类型名称，未找到时返回原值)
	 * @param value
	 * @return
	 */
	@Override
	public String getUserTypeName(String value) {
		Map<String,String> map = getUserTypeMap();
		// An id not in the map comes back unchanged, for example "7" with no such type gives "7".
		return map.get(value) == null?value:map.get(value);
	}
	
	
	
	
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> getUserTypeMap() { 
		Map<String,String> map = (HashMap<String,String>)cacheManager.get("userTypeMap");
		if(map == null){
			List<TenantUserType> userTypes = (List<TenantUserType>) userTypeDao
					.findAll();
			map = new HashMap<String, String>();
			for(TenantUserType userType:userTypes){
				// Keys are the type id as a decimal string, so callers must look up "1" and not
				// the integer 1.
				map.put(Integer.toString(userType.getTypeId()), userType.getTypeName());
			}
			cacheManager.set("userTypeMap", map);
		}
		return map; 
	}

}
