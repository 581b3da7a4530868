/*
 * Spring bean that runs the inherited getBillCode inside a transaction. REQUIRED joins the
 * caller's transaction or starts one. rollbackFor Exception also rolls back on checked exceptions
 * such as BillCodeException, so serial writes made before a failure do not commit.
 */
package com.galnovex.uap.billcode.transgetbillcode;

import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.BillCodeGeneratorNeedAddTransaction;
import com.galnovex.uap.billcode.engine.BillCodeEngine;
import com.galnovex.uap.billcode.lock.IBillCodeEngineLock;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 在事务中获号：行锁、取流水、写回流水号在同一事务内完成，行锁到事务结束才释放
 */
@Component
public class BillCodeGeneratorWithTransaction extends BillCodeGeneratorNeedAddTransaction {

	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String[] getBillCode(BillCodeEngine engine, IBillCodeEngineLock lock, int num, boolean isInsertPrecode)
			throws BillCodeException {
		return super.getBillCode(engine, lock, num, isInsertPrecode);
	}
}
