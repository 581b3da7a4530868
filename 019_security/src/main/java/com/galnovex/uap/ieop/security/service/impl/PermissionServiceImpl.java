/*
 * Provides a user's functions and function activities by delegating to one
 * IGettingPermissionStrategy. That strategy is chosen from the stored PermissionStrategy rows and
 * kept after the first successful lookup.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.entity.PermissionStrategy;
import com.galnovex.uap.ieop.security.permission.IGettingPermissionStrategy;
import com.galnovex.uap.ieop.security.repository.PermissionStrategyDao;
import com.galnovex.uap.ieop.security.service.IPermissionService;
import com.galnovex.uap.ieop.security.util.ObjectCreater;

import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PermissionServiceImpl implements IPermissionService {
	
	/**
	 * Once set, this value is shared by every caller of this service bean and never reset, so
	 * changes to the strategy rows after the first match are not seen.
	 */
	private IGettingPermissionStrategy permisson = null;
	@Autowired
	private PermissionStrategyDao strategyDao;
	
	//获取权限特例
	private IGettingPermissionStrategy getPermisson(){
		// The strategy is created once and cached: the first stored strategy row whose class is an
		// IGettingPermissionStrategy. With none the field stays null and the lookup is repeated on the next call.
		if(permisson == null){
			Iterable<PermissionStrategy> strategy = strategyDao.findAll();
			Iterator iterator = strategy.iterator();
			// Rows after the matching one are not instantiated, while rows whose class is some
			// other type are created and discarded.
			while(permisson == null && iterator.hasNext()){
				PermissionStrategy permStrategy = (PermissionStrategy) iterator.next();
				String permissionClass = permStrategy.getPermissionStrategy();
				Object instance = ObjectCreater.getInstance(permissionClass);
				if(instance instanceof IGettingPermissionStrategy){
					permisson = (IGettingPermissionStrategy) instance;
				}
			}
		}
		return permisson;
	}

	@Override
	public List<Function> getFuncByUser(String userId) {
		// Both methods go through getPermisson, so the first call pays for reading and
		// instantiating the strategy rows.
		return getPermisson().getFuncByUser(userId);		
	}

	@Override
	public List<FunctionActivity> getFuncActivityByUser(String funcId,
			String userId) {	
		return getPermisson().getFuncActivityByUser(funcId, userId);
	}

}
