/*
 * Produces a fixed code segment from the element's configured value, ignoring the bill entirely.
 */
package com.galnovex.uap.billcode.elemproc.imp;

import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.elemproc.itf.IElemProcessor;
import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;

/**
 * 常量要素处理Handler
 *
 */
public class ConstElemProcessor implements IElemProcessor {
	public ConstElemProcessor() {
	}
	
	@Override
	public int getCanProcElemType() {
		return IBillCodeElemVO.TYPE_CONST;
	}

	@Override
	public BillCodeElemInfo procElemInfo(IBillCodeElemVO elemvo, BillCodeBillVO billvo) throws BillCodeException {
		BillCodeElemInfo eleminfo = new BillCodeElemInfo();
		// Leading and trailing spaces of the configured constant are dropped, so " AB " becomes
		// "AB".
		eleminfo.setElemValue(elemvo.getStrElemvalue().trim());
		// No serial-number reference or description is set, and the length comes from the declared
		// element length, not the trimmed text.
		eleminfo.setElemLength(elemvo.getIntElemlenth());
		return eleminfo;
	}

}
