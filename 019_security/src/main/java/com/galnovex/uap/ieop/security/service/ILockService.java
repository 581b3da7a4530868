/*
 * Named locks: lock reports whether it was acquired, and release frees the same key.
 */
package com.galnovex.uap.ieop.security.service;

public interface ILockService {

	//锁并返回成功或失败
	public Boolean lock(String lockKey);
	//释放锁
	public void release(String lockKey);
}
