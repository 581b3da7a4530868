/*
 * Contract for the bill-code provider: every operation takes the rule definition, and all but
 * getBillCodeContext also take element information. Operations cover building a context,
 * previewing a code and then committing or rolling it back, issuing one code or a batch, and
 * returning, deleting a returned code, or abandoning an issued code; each declares
 * BillCodeException.
 */
package com.galnovex.uap.billcode.service;

import com.galnovex.uap.billcode.BillCodeContext;
import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.BillCodeRuleVO;

public interface IBillCodeProvider {

	public BillCodeContext getBillCodeContext(BillCodeRuleVO ruleVO) throws BillCodeException;
	
	public String getPreBillCode(BillCodeRuleVO ruleVO, BillCodeElemInfo elemInfo, Object billObject)
			throws BillCodeException;

	public void commitPreBillCode(BillCodeRuleVO ruleVO, BillCodeElemInfo elemInfo, String billCodeValue)
			throws BillCodeException;

	public void rollbackPreBillCode(BillCodeRuleVO ruleVO, BillCodeElemInfo elemInfo, String billCodeValue)
			throws BillCodeException;

	/**
	 * count sets how many codes are requested; they come back as an array.
	 */
	public String[] getBatchBillCodes(BillCodeRuleVO ruleVO, BillCodeBillVO billVO, BillCodeElemInfo elemInfo, Object billObject,
			int count) throws BillCodeException;

	public String getBillCode(BillCodeRuleVO ruleVO, BillCodeBillVO billVO, BillCodeElemInfo elemInfo, Object billObject)
			throws BillCodeException;

	public void returnBillCode(BillCodeRuleVO ruleVO, BillCodeBillVO billVO, BillCodeElemInfo elemInfo, String billCodeValue)
			throws BillCodeException;

	public void DeleteRetrunedBillCode(BillCodeRuleVO ruleVO, BillCodeElemInfo elemInfo, String billCodeValue)
			throws BillCodeException;

	public void AbandenBillCode(BillCodeRuleVO ruleVO, BillCodeBillVO billVO, BillCodeElemInfo elemInfo,
			String billCodeValue) throws BillCodeException;
}
