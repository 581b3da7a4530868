/*
 * Builds code information for an element taken from the bill's business date, fetched through the
 * bill's value fetcher. The serial-number reference is derived from the refer mode and the date by
 * the shared utilities. The shown value is the date formatted with the element's display format.
 */
package com.galnovex.uap.billcode.elemproc.imp;

import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.elemproc.itf.IElemProcessor;
import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;
import com.galnovex.uap.billcode.utils.BillCodeProcessUtils;

import java.util.Date;

/**
 * 单据业务日期对应的元素解析。
 *
 */
public class BillBusiTimeAttrElemProcessor implements IElemProcessor {

	@Override
	public int getCanProcElemType() {
		return IBillCodeElemVO.TYPE_BILLBUSITIMEATTR;
	}
	
	@Override
	public BillCodeElemInfo procElemInfo(IBillCodeElemVO elemvo, BillCodeBillVO billvo) throws BillCodeException {
		// 从单据对象中获取值，对应于单据的日期类型的编码元素值
		Date busiDate = billvo.getValueFetcher().getBillBusiTimeAttrVal(elemvo, billvo.getBillVO());
		
		// The utilities decide from the refer mode which form of the date, if any, becomes the
		// reference.
		String elemSNRefer = BillCodeProcessUtils.getDateElemSNRefer(elemvo.getIntIsrefer(), busiDate);
		String elemSNReferDesc = "";
		if(!elemSNRefer.equals(""))//如果不作为流水号，则不附加日期的标示
			elemSNReferDesc = "#date#" + elemSNRefer.length() + "|";	
		
		String elemProcedValue = BillCodeProcessUtils.formatDate(busiDate, elemvo.getStrDateElemDisplayFormat());
		
		BillCodeElemInfo eleminfo = new BillCodeElemInfo();
		eleminfo.setElemSNRefer(elemSNRefer);
		eleminfo.setElemSNReferDesc(elemSNReferDesc);
		// The value is trimmed, while the stored length stays the declared element length.
		eleminfo.setElemValue(elemProcedValue.trim());
		eleminfo.setElemLength(elemvo.getIntElemlenth());
		return eleminfo;
	}

}
