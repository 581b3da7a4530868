/*
 * Spring bean that exposes the bill-code operations of AbstractBillCodeProvider under
 * IBillCodeProvider, wiring in the persistence service, engine lock and transactional generator it
 * needs. The class-level javax.transaction.Transactional makes each public method run in a
 * transaction, starting one when the caller has none.
 */
package com.galnovex.uap.billcode.service;

import com.galnovex.uap.billcode.AbstractBillCodeProvider;
import com.galnovex.uap.billcode.BillCodeGeneratorNeedAddTransaction;
import com.galnovex.uap.billcode.engine.persistence.IBillCodeEngineService;
import com.galnovex.uap.billcode.lock.IBillCodeEngineLock;
import com.galnovex.uap.billcode.transgetbillcode.BillCodeGeneratorWithTransaction;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 对外提供的单据编码服务，事务采用声明式管理
 *
 */
@Component
@Transactional
public class BillCodeProviderService extends AbstractBillCodeProvider implements IBillCodeProvider{
	
	@Autowired
	private IBillCodeEngineService billcodePesisServ; //存放或管理获取编码持久化对象
	
	@Autowired
	private IBillCodeEngineLock billcodeEngineLockServ; //存放加锁或解锁
	
	@Autowired
	private BillCodeGeneratorWithTransaction transGenerator;

	/**
	 * Returns the injected BillCodeGeneratorWithTransaction under its
	 * BillCodeGeneratorNeedAddTransaction type.
	 */
	public BillCodeGeneratorNeedAddTransaction getBillCodeGenerator(){
		return transGenerator;
	}
	
	public void setTransGenerator(BillCodeGeneratorWithTransaction transGenerator) {
		this.transGenerator = transGenerator;
	}

	public IBillCodeEngineService getBillcodePesisServ() {
		return billcodePesisServ;
	}

	public void setBillcodePesisServ(IBillCodeEngineService billcodePesisServ) {
		this.billcodePesisServ = billcodePesisServ;
	}

	/**
	 * Supplies the injected lock bean, so which IBillCodeEngineLock implementation is used depends
	 * on the Spring context.
	 */
	@Override
	protected IBillCodeEngineLock getBillCodeEngineLock() {
		return billcodeEngineLockServ;
	}
}
