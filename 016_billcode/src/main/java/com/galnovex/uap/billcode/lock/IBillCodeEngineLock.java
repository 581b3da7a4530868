package com.galnovex.uap.billcode.lock;

import com.galnovex.uap.billcode.BillCodeException;

/**
 * 单据号引擎锁
 */
public interface IBillCodeEngineLock {

	/**
	 * Interface fields are implicitly public static final; getEngineLockType returns one of these.
	 */
	public int ENGINELOCK_DATABASEROWLOCK = 1;// 数据库行锁
	public int ENGINELOCK_MEMOEYLOCK = 2;// 共享内存锁

	/**
	 * 获取锁的类型.
	 * 
	 */
	int getEngineLockType();

	/**
	 * 锁.(单机并发控制性能)
	 * @param pk_billcodebase 单据号规则主键
	 * @param lockstr 需要锁的串(格式为：标志串_业务型参数串 如L1_BS00001)
	 */
	boolean lock(String pk_billcodebase , String lockstr) throws BillCodeException;
	
	/**
	 * 释放锁.(单机并发控制性能)
	 * 
	 * @param pk_billcodebase 单据号规则主键
	 * @param lockstr 需要解锁的串(格式为：标志串_业务型参数串 如L1_BS00001)
	 */
	boolean unlock(String pk_billcodebase , String lockstr) throws BillCodeException;
	
	
}
