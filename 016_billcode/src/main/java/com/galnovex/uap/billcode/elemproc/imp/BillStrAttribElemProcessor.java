/*
 * Builds code information for an element backed by a string attribute of the bill, read through
 * the bill's value fetcher. The value is formatted to the declared length with the element's fill
 * style and sign. The refer mode chooses whether the raw or the formatted value feeds the
 * serial-number reference.
 */
package com.galnovex.uap.billcode.elemproc.imp;

import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.elemproc.itf.IElemProcessor;
import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;
import com.galnovex.uap.billcode.utils.BillCodeProcessUtils;

/**
 * Bill属性字符要素类型解析
 *
 */
public class BillStrAttribElemProcessor implements IElemProcessor {

	@Override
	public int getCanProcElemType() {
		return IBillCodeElemVO.TYPE_BILLSTRINGATTR;
	}

	@Override
	public BillCodeElemInfo procElemInfo(IBillCodeElemVO elemvo, BillCodeBillVO billvo) throws BillCodeException {
		// 从单据对象中获取字符属性值
		String attrRealValue = billvo.getValueFetcher().getBillStrAttrVal(elemvo, billvo.getBillVO());
		// 根据定义的长度,格式化获得的单据编码值
		String attrFormatedValue = BillCodeProcessUtils.formatString(elemvo.getIntFillstyle(), elemvo.getStrFillsign(),
				elemvo.getIntElemlenth(), attrRealValue);
		String elemSNRefer = "";
		// Only the raw-value and cut-value modes set a reference; every other mode, including
		// entity key, leaves it empty.
		if (elemvo.getIntIsrefer() == IBillCodeElemVO.REF_REALVALUE)
			elemSNRefer = attrRealValue;
		else if (elemvo.getIntIsrefer() == IBillCodeElemVO.REF_CUTEDVALUE)
			elemSNRefer = attrFormatedValue;

		// The reference is always tagged, so an empty one yields "#str#|"; for reference "BJ" the
		// result is "#str#BJ|".
		String elemSNReferDesc = "#str#" + elemSNRefer + "|";

		BillCodeElemInfo eleminfo = new BillCodeElemInfo();
		eleminfo.setElemSNRefer(elemSNRefer);
		eleminfo.setElemSNReferDesc(elemSNReferDesc);
		eleminfo.setElemValue(attrFormatedValue);
		// The declared length is stored even if the formatted value differs from it in length.
		eleminfo.setElemLength(elemvo.getIntElemlenth());
		return eleminfo;
	}

}
