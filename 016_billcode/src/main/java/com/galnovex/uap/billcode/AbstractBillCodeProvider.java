/*
 * Issues, reserves, confirms, returns and discards bill codes for one bill code rule. Each public
 * method ends early when the rule is null. Rules flagged for random codes go to the random-code
 * generator in BillCodeEngineContext. All others get a new BillCodeEngine from getBillcodeEngine,
 * built from the external element info, the processed rule elements and the subclass's persistence
 * service. New codes come from the subclass's transaction object. With a memory lock, this class
 * locks around that call; with a database row lock, the generator locks instead. A pre-generated
 * code for an autofill rule is recorded as reserved until commitPreBillCode or rollbackPreBillCode
 * removes it.
 */
package com.galnovex.uap.billcode;

import com.galnovex.uap.billcode.elemproc.BillCodeElemProcEngine;
import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.elemproc.result.BillCodeInfo;
import com.galnovex.uap.billcode.engine.BillCodeEngine;
import com.galnovex.uap.billcode.engine.persistence.IBillCodeEngineService;
import com.galnovex.uap.billcode.lock.IBillCodeEngineLock;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.BillCodeRuleVO;

/**
 * 单据号规则提供者
 */
public abstract class AbstractBillCodeProvider {

	/**
	 * 子类需要提供序列号持久化服务
	 */
	protected abstract IBillCodeEngineService getBillcodePesisServ();

	/**
	 * 子类需要提供加锁工具
	 */
	protected abstract IBillCodeEngineLock getBillCodeEngineLock();

	/**
	 * 提供一个事务类
	 */
	protected abstract BillCodeGeneratorNeedAddTransaction getBillCodeGenerator();

	/**
	 * 获得单据号环境信息
	 */
	public BillCodeContext getBillCodeContext(BillCodeRuleVO rulevo) throws BillCodeException {
		// A null rule gives a null context rather than an exception, so callers must check the
		// result.
		if (rulevo == null) {
			return null;
		}
		BillCodeContext bcc = new BillCodeContext();
		// 是否预占
		bcc.setPrecode(rulevo.getBaseVO().getStrCodemode().equals("pre"));
		// 是否可编辑
		bcc.setEditable(rulevo.getBaseVO().getBolIsEditable());
		return bcc;
	}

	/**
	 * 预生成：根据单据号规则 生成一个单据号
	 * 
	 * @param rulevo
	 *            不允许为空。
	 * @param externalElemInfo
	 *            业务要素信息。
	 * @param randomCodePara
	 *            随机码生成的业务附加条件。
	 */
	public String getPreBillCode(BillCodeRuleVO rulevo, BillCodeElemInfo externalElemInfo, Object randomCodePara)
			throws BillCodeException {
		if (rulevo == null) {
			return null;
		}
		String billCode = "";
		// Random-code rules skip the engine, the lock and the reservation store; one code is
		// requested and the first element is returned.
		if (isgetRandomCode(rulevo)) {
			billCode = BillCodeEngineContext.getInstance().getRdmCodeImp()
					.getRandomCode(rulevo, null, externalElemInfo, randomCodePara, 1)[0];
		} else {
			BillCodeEngine engine = getBillcodeEngine(rulevo, null, externalElemInfo);
			IBillCodeEngineLock lock = this.getBillCodeEngineLock();
			// Only a memory lock is taken here; for a database row lock the generator takes the
			// lock itself, so the two never both lock.
			if (lock.getEngineLockType() == IBillCodeEngineLock.ENGINELOCK_MEMOEYLOCK) {
				lock.lock(engine.getInfo().getPk_bilcodebase(), engine.getInfo().getBillCodeSNRefer());
			}
			try {
				// The autofill flag is passed as isInsertPrecode, so for an autofill rule the new
				// code is recorded as reserved until it is committed or rolled back.
				billCode = getBillCodeGenerator().getBillCode(engine, lock, 1, isAutoFill(rulevo))[0];
			} finally {
				// Released in finally with the same base key and serial reference, so a failing
				// generation never leaves the memory lock held.
				if (lock.getEngineLockType() == IBillCodeEngineLock.ENGINELOCK_MEMOEYLOCK) {
					lock.unlock(engine.getInfo().getPk_bilcodebase(), engine.getInfo().getBillCodeSNRefer());
				}
			}
		}
		return billCode;
	}

	/**
	 * 单据确认：从预留记录表中移除已用的单据号
	 * 
	 * @param rulevo
	 *            不允许为空。
	 * @param externalElemInfo
	 *            业务要素信息。
	 * @param billCode
	 *            要确认的单据号。
	 */
	public void commitPreBillCode(BillCodeRuleVO rulevo, BillCodeElemInfo externalElemInfo, String billCode)
			throws BillCodeException {
		if (rulevo == null) {
			return;
		}
		// Only autofill, non-random rules recorded a reservation when pre-generating, so every
		// other rule has nothing to remove.
		if (isAutoFill(rulevo) && !isgetRandomCode(rulevo)) {
			BillCodeEngine engine = getBillcodeEngine(rulevo, null, externalElemInfo);
			// Confirming only drops the reservation record; the code stays consumed and is not
			// returned to the pool.
			engine.deletePrecode(billCode);
		}
	}

	/**
	 * 单据取消：将单据号还回号池，并且从预留表中移除单据号
	 * 
	 * @param rulevo
	 *            不允许为空。
	 * @param externalElemInfo
	 *            业务要素信息。
	 * @param billCode
	 *            要取消的单据号。
	 */
	public void rollbackPreBillCode(BillCodeRuleVO rulevo, BillCodeElemInfo externalElemInfo, String billCode)
			throws BillCodeException {
		if (rulevo == null) {
			return;
		}
		if (isAutoFill(rulevo) && !isgetRandomCode(rulevo)) {
			BillCodeEngine engine = getBillcodeEngine(rulevo, null, externalElemInfo);
			// The reservation is removed first, then the code goes back to the pool, so it can be
			// issued again.
			engine.deletePrecode(billCode);
			engine.returnBillCode(billCode);
		} 
	}
	
	/**
	 * 根据单据号规则信息批量生成单据号
	 */
	public String[] getBatchBillCodes(BillCodeRuleVO rulevo, BillCodeBillVO billvo, BillCodeElemInfo externalElemInfo,
			Object randomCodePara, int num) throws BillCodeException {
		if (rulevo == null) {
			return null;
		}
		String[] billCode = null;
		if (isgetRandomCode(rulevo)) {
			billCode = BillCodeEngineContext.getInstance().getRdmCodeImp()
					.getRandomCode(rulevo, null, externalElemInfo, randomCodePara, num);
		} else {
			BillCodeEngine engine = getBillcodeEngine(rulevo, billvo, externalElemInfo);
			IBillCodeEngineLock lock = this.getBillCodeEngineLock();
			if (lock.getEngineLockType() == IBillCodeEngineLock.ENGINELOCK_MEMOEYLOCK) {
				lock.lock(engine.getInfo().getPk_bilcodebase(), engine.getInfo().getBillCodeSNRefer());
			}
			try {
				// Batch generation passes false, so codes produced here are never recorded as
				// reserved, even for autofill rules.
				billCode = getBillCodeGenerator().getBillCode(engine, lock, num, false);
			} finally {
				if (lock.getEngineLockType() == IBillCodeEngineLock.ENGINELOCK_MEMOEYLOCK) {
					lock.unlock(engine.getInfo().getPk_bilcodebase(), engine.getInfo().getBillCodeSNRefer());
				}
			}
		}
		return billCode;
	}

	/**
	 * 根据单据号规则信息生成单据号
	 */
	public String getBillCode(BillCodeRuleVO rulevo, BillCodeBillVO billvo, BillCodeElemInfo externalElemInfo,
			Object randomCodePara) throws BillCodeException {
		if (rulevo == null) {
			return null;
		}
		// Single-code generation is a batch of one; for example num 1 yields a one-element array
		// whose first entry is returned.
		return getBatchBillCodes(rulevo, billvo, externalElemInfo, randomCodePara, 1)[0];
	}

	/**
	 * 将号码还回号池
	 */
	public void returnBillCode(BillCodeRuleVO rulevo, BillCodeBillVO billvo, BillCodeElemInfo externalElemInfo,
			String billCode) throws BillCodeException {
		if (rulevo == null) {
			return;
		}
		// Returning a code is a silent no-op unless the rule is autofill and not random.
		if (isAutoFill(rulevo) && !isgetRandomCode(rulevo)) {
			BillCodeEngine engine = getBillcodeEngine(rulevo, billvo, externalElemInfo);
			engine.returnBillCode(billCode);
		}
	}

	/**
	 * 将之前已经还回号池的号码从回收池中删除
	 */
	public void DeleteRetrunedBillCode(BillCodeRuleVO rulevo, BillCodeElemInfo externalElemInfo, String billCode)
			throws BillCodeException {
		if (rulevo == null) {
			return;
		}
		// Unlike returning, this runs for any rule, random ones included, because no autofill or
		// random check is made.
		BillCodeEngine engine = getBillcodeEngine(rulevo, null, externalElemInfo);
		engine.deleteReturnedBillCode(billCode);
	}

	/**
	 * 将号码放弃
	 */
	public void AbandenBillCode(BillCodeRuleVO rulevo, BillCodeBillVO billvo, BillCodeElemInfo externalElemInfo,
			String billCode) throws BillCodeException {
		if (rulevo == null) {
			return;
		}
		BillCodeEngine engine = getBillcodeEngine(rulevo, billvo, externalElemInfo);
		// Abandoning removes the code from both the returned pool and the reservation store, so it
		// is neither reissued nor held.
		engine.deleteReturnedBillCode(billCode);
		engine.deletePrecode(billCode);
	}

	/**
	 * 初始化
	 */
	private BillCodeEngine getBillcodeEngine(BillCodeRuleVO rulevo, BillCodeBillVO billvo,
			BillCodeElemInfo externalElemInfo) throws BillCodeException {
		// Builds a new engine on every call, so the rule elements are processed again for each
		// operation; billvo is null on the pre-generation paths.
		BillCodeInfo info = new BillCodeInfo(externalElemInfo);
		BillCodeElemProcEngine elemEngine = BillCodeElemProcEngine.getInstance();
		BillCodeInfo innerInfo = elemEngine.ProcElems(rulevo, billvo);
		info.addBillCodeInfo(innerInfo);
		// Serial-number and system-date info are copied from the processed result into the
		// combined info the engine uses.
		info.setSerialNumInfo(innerInfo.getSerialNumInfo());
		info.setSysDateRefInfos(innerInfo.getSysDateRefInfos());
		// The base key set here is the one passed, with the serial reference, to the memory and
		// row lock calls.
		info.setPk_bilcodebase(rulevo.getBaseVO().getStrPk_billcodebase());
		info.setIsautofill(rulevo.getBaseVO().isBolAutofill());
		// The processed rule must yield serial number info, or this line throws a
		// NullPointerException.
		info.getSerialNumInfo().setAppendZero(rulevo.getBaseVO().isBolSNAppendZero());
		return new BillCodeEngine(info, getBillcodePesisServ());
	}

	private boolean isAutoFill(BillCodeRuleVO rulevo) {
		return rulevo.getBaseVO().isBolAutofill();
	}

	private boolean isgetRandomCode(BillCodeRuleVO rulevo) {
		return rulevo.getBaseVO().isBolGetRandomCode();
	}
}
