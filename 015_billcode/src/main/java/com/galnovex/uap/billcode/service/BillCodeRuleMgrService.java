/*
 * Reads, deletes and replaces a billing-code rule. A rule is one PubBcrRulebase header found by
 * rule code, plus the PubBcrElem elements that point at it through the header key written as a
 * string. Reading and deleting act only on the first header returned for a code. Saving replaces a
 * rule by deleting whatever exists for that code, then inserting the header and every element
 * again under newly issued keys.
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

@Component
public class BillCodeRuleMgrService {
	@Autowired
	PubBcrRuleBaseDao rulebaseDao;
	@Autowired
	PubBcrElemDao elemDao;
	
	
	
	/**
	 * @return the elemDao
	 */
	public PubBcrElemDao getElemDao() {
		return elemDao;
	}

	/**
	 * @param elemDao the elemDao to set
	 */
	public void setElemDao(PubBcrElemDao elemDao) {
		this.elemDao = elemDao;
	}

	/**
	 * @return the rulebaseDao
	 */
	public PubBcrRuleBaseDao getRulebaseDao() {
		return rulebaseDao;
	}

	/**
	 * @param rulebaseDao the rulebaseDao to set
	 */
	public void setRulebaseDao(PubBcrRuleBaseDao rulebaseDao) {
		this.rulebaseDao = rulebaseDao;
	}

	/**
	 * Returns null when no header matches rulecode. Otherwise it returns the first header with its
	 * elements as an array; for example, header key 42 looks up elements by the string "42".
	 */
	public  BillCodeRuleVO getBillCodeRule(String rulecode){
		 List<PubBcrRulebase> rulebase = rulebaseDao.findByRuleCode(rulecode);
		 if(rulebase!=null && rulebase.size()>0){
		 PubBcrRulebase base = rulebaseDao.findByRuleCode(rulecode).get(0);
		 String PkBillcodebase = Long.toString(base.getPkBillcodebase());
		 List<PubBcrElem> elemList =elemDao.findByRulePk(PkBillcodebase);
		 BillCodeRuleVO  rule = new BillCodeRuleVO();
		 rule.setBaseVO(base);
		 rule.setElems(elemList.toArray(new PubBcrElem[0]));
		 return  rule;
		 }else{
			return null; 
		 }
	}

	/**
	 * The header is deleted before its elements, but the element lookup uses the key still held by
	 * the loaded base object, so the elements are found anyway. A code with no header deletes
	 * nothing.
	 */
	public void  delBillCodeRule(String  rulecode){
		List<PubBcrRulebase> rulebase = rulebaseDao.findByRuleCode(rulecode);
		 if(rulebase!=null && rulebase.size()>0){
		 PubBcrRulebase base = rulebaseDao.findByRuleCode(rulecode).get(0);
		 rulebaseDao.delete(base);
		 
		 String PkBillcodebase = Long.toString(base.getPkBillcodebase());
		 List<PubBcrElem> elemList =elemDao.findByRulePk(PkBillcodebase);
		 elemDao.delete(elemList);
		 }
		
	}
	
	
	/**
	 * Runs in one Spring transaction, so removing the old rule and inserting the new header and
	 * all its elements commit or roll back together.
	 */
	@Transactional
	public void saveBillCodeRule(BillCodeRuleVO rulevo){
		// The rule table stays locked until this transaction ends, so concurrent saves read the
		// table maximums below one after another.
		rulebaseDao.lockTable();
		String rulecode= rulevo.getBaseVO().getStrRulecode();
		delBillCodeRule(rulecode);
		PubBcrRulebase base =(PubBcrRulebase)( rulevo.getBaseVO());
		// The header always gets a fresh key from getNextId, whatever key it arrived with.
		base.setPkBillcodebase(rulebaseDao.getNextId());
		 // The saved instance is kept because its key is the one each element is linked to below.
		 base=rulebaseDao.save(base);
		 IBillCodeElemVO[] elemArr =rulevo.getElems();
		 for(int i=0;i<elemArr.length;i++){
			// The cast requires every element to be a PubBcrElem. Any other IBillCodeElemVO throws
			// ClassCastException partway through, and that rolls back the whole save.
			PubBcrElem elenetity =(PubBcrElem) elemArr[i];
			elenetity.setPkBillcodeelem(elemDao.getNextId());
			elenetity.setPkBillcodebase(new StringBuilder().append(base.getPkBillcodebase()).toString());
			 elemDao.save(elenetity);
		 }
		
		
	}

}
