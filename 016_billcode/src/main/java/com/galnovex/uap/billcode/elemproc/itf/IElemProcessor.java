/*
 * Contract for element processors: each reports the element type it handles and turns one element
 * plus the bill data into a BillCodeElemInfo, failing with BillCodeException.
 */
package com.galnovex.uap.billcode.elemproc.itf;

import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;

/**
 * 元素处理类接口，实现具体对元素值的设置
 * 
 */
public abstract interface IElemProcessor {
		
	abstract public int getCanProcElemType();	
	
	abstract public BillCodeElemInfo procElemInfo(IBillCodeElemVO pElemVO, BillCodeBillVO pBillVO) throws BillCodeException;
	
}
