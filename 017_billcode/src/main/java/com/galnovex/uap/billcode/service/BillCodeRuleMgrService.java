/*
 * Reads, deletes and saves bill-code rules together with their elements, using the rule-base and
 * element repositories. A rule is found by its rule code and its elements by the rule's numeric
 * key written as a string, so both lookups depend on that same text form. Saving replaces any rule
 * with the same code: it deletes the old rule and its elements, then inserts the new ones with
 * freshly computed keys.
 */
package com.galnovex.uap.billcode.service;

import com.galnovex.uap.billcode.entity.PubBcrElem;
import com.galnovex.uap.billcode.entity.PubBcrRulebase;
import com.galnovex.uap.billcode.model.BillCodeRuleVO;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;
import com.galnovex.uap.billcode.repository.PubBcrElemDao;
import com.galnovex.uap.billcode.repository.PubBcrRuleBaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 单据编码规则及其要素的管理
 */
@Component
public class BillCodeRuleMgrService {

	@Autowired
	PubBcrRuleBaseDao rulebaseDao;

	@Autowired
	PubBcrElemDao elemDao;

	public PubBcrElemDao getElemDao() {
		return elemDao;
	}

	public void setElemDao(PubBcrElemDao elemDao) {
		this.elemDao = elemDao;
	}

	public PubBcrRuleBaseDao getRulebaseDao() {
		return rulebaseDao;
	}

	public void setRulebaseDao(PubBcrRuleBaseDao rulebaseDao) {
		this.rulebaseDao = rulebaseDao;
	}

	/**
	 * RuleCode获取规则
	 * @param rulecode
	 * @return 返回BillCodeRuleVO或者null
	 */
	public BillCodeRuleVO getBillCodeRule(String rulecode) {
		List<PubBcrRulebase> rulebase = rulebaseDao.findByRuleCode(rulecode);
		if (rulebase != null && rulebase.size() > 0) {
			// Only the first match is used when several rules share a code.
			PubBcrRulebase base = rulebaseDao.findByRuleCode(rulecode).get(0);
			// Elements store the rule key as text, so key 12 is looked up as "12".
			String PkBillcodebase = Long.toString(base.getPkBillcodebase());
			List<PubBcrElem> elemList = elemDao.findByRulePk(PkBillcodebase);
			BillCodeRuleVO rule = new BillCodeRuleVO();
			rule.setBaseVO(base);
			rule.setElems(elemList.toArray(new PubBcrElem[0]));
			return rule;
		} else {
			return null;
		}
	}

	/**
	 * 根据RuleCode删除规则
	 * @param rulecode
	 */
	public void delBillCodeRule(String rulecode) {
		List<PubBcrRulebase> rulebase = rulebaseDao.findByRuleCode(rulecode);
		if (rulebase != null && rulebase.size() > 0) {
			PubBcrRulebase base = rulebaseDao.findByRuleCode(rulecode).get(0);
			rulebaseDao.delete(base);
			String PkBillcodebase = Long.toString(base.getPkBillcodebase());
			List<PubBcrElem> elemList = elemDao.findByRulePk(PkBillcodebase);
			elemDao.delete(elemList);
		}
	}

	/**
	 * 保存规则及其要素，先删除同编码的已有规则
	 * @param rulevo
	 */
	@Transactional
	public void saveBillCodeRule(BillCodeRuleVO rulevo) {
		// The rule table stays locked until this transaction ends, so concurrent saves read the
		// table maximums below one after another.
		rulebaseDao.lockTable();
		String rulecode = rulevo.getBaseVO().getStrRulecode();
		delBillCodeRule(rulecode);

		// The VO's base and element parts must be the JPA entity classes, or these casts throw
		// ClassCastException.
		PubBcrRulebase base = (PubBcrRulebase) rulevo.getBaseVO();
		base.setPkBillcodebase(rulebaseDao.getNextId());
		base = rulebaseDao.save(base);

		IBillCodeElemVO[] elemArr = rulevo.getElems();
		for (int i = 0; i < elemArr.length; i++) {
			PubBcrElem elenetity = (PubBcrElem) elemArr[i];
			// The key is re-read for each element; with an element table maximum of 40, the first
			// element gets 41.
			elenetity.setPkBillcodeelem(elemDao.getNextId());
			// Links each element to the saved rule through the rule key as text.
			elenetity.setPkBillcodebase(base.getPkBillcodebase() + "");
			elemDao.save(elenetity);
		}
	}
}
