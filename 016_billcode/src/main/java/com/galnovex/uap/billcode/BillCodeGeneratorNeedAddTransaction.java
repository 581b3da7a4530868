/*
 * Fetches codes from an engine and optionally records the first as reserved. With a database row
 * lock, it first locks the rule's serial-number row, keyed by base key and serial reference.
 */
package com.galnovex.uap.billcode;

import com.galnovex.uap.billcode.engine.BillCodeEngine;
import com.galnovex.uap.billcode.lock.IBillCodeEngineLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 事务类
 */
public class BillCodeGeneratorNeedAddTransaction {
	private static final Log logger = LogFactory.getFactory().getInstance(BillCodeEngineContext.class);

	public String[] getBillCode(BillCodeEngine engine, IBillCodeEngineLock lock, int num, boolean isInsertPrecode)
			throws BillCodeException {
		// 加锁
		if (lock.getEngineLockType() == IBillCodeEngineLock.ENGINELOCK_DATABASEROWLOCK) {
			lockEngineRelatedRow(engine, lock);
		}
		// 获号
		String[] billCode = engine.getBillCode(num);
		if (isInsertPrecode) {
			// Only the first code is recorded; callers pass true only when requesting a single
			// code.
			engine.insertPrecode(billCode[0]);
		}
		return billCode;
	}

	/**
	 * 加锁，加锁失败时先初始化序列号
	 */
	private void lockEngineRelatedRow(BillCodeEngine engine, IBillCodeEngineLock lock) throws BillCodeException {
		try {
			boolean lockedsucc = lock.lock(engine.getInfo().getPk_bilcodebase(), engine.getInfo().getBillCodeSNRefer());
			if (!lockedsucc) {
				// A failed row lock is taken to mean there is no serial-number row yet, so one is
				// initialised.
				engine.insertInitSN();
			}
		} catch (Exception e) {
			logger.error(e);
			// After a failure, the lock is attempted once more; any exception from this call
			// propagates to the caller.
			lock.lock(engine.getInfo().getPk_bilcodebase(), engine.getInfo().getBillCodeSNRefer());
		}
	}
}
