/*
 * Spring-managed lock service that keeps no state, so lock and release calls need no pairing.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.service.ILockService;

import org.springframework.stereotype.Service;

/**
 * 
 * 功能：锁服务的空实现，加锁总是成功，释放不做任何操作
 *
 */
@Service
public class ZkLockService implements ILockService {
	
	@Override
	public Boolean lock(String key) {
		// Any key, even null or repeated, succeeds.
		return true;
		
	}
	
	@Override
	public void release(String key) {
	}

}
