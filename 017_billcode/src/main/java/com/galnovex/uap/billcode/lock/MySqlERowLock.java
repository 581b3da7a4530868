/*
 * Implements the engine lock as a database row lock: lock() runs in a Spring transaction, joining
 * the caller's if there is one, and delegates to PubBcrSnJDBCDao, whose select-for-update holds
 * the matching serial-number rows until that transaction ends.
 */
package com.galnovex.uap.billcode.lock;

import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.repository.PubBcrSnJDBCDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 封装加锁解锁
 * 
 *
 */
@Component
public class MySqlERowLock implements IBillCodeEngineLock {

	@Autowired
	PubBcrSnJDBCDao snJDBCDao;

	@Override
	public int getEngineLockType() {
		return ENGINELOCK_DATABASEROWLOCK;
	}

	/**
	 * 封装lockEngineRelatedRow()
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public boolean lock(String pk_bilcodebase, String billCodeSNRefer) throws BillCodeException {
		return this.snJDBCDao.lockEngineRelatedRow(pk_bilcodebase, billCodeSNRefer);
	}

	@Override
	public boolean unlock(String pk_bilcodebase, String billCodeSNRefer) throws BillCodeException {
		// Does no database work and reports false.
		return false;
	}

}
