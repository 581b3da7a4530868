/*
 * Builds code information for an element whose value is an attribute of the bill entity, read
 * through the bill's value fetcher. The raw value is padded or cut to the element's declared
 * length using its fill style and fill sign. The refer mode then picks what feeds the
 * serial-number reference: the raw value, the formatted value, or the entity key. Any other mode
 * leaves the reference empty.
 */
package com.galnovex.uap.billcode.elemproc.imp;

import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.elemproc.itf.IElemProcessor;
import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;
import com.galnovex.uap.billcode.utils.BillCodeProcessUtils;

/**
 * Bill实体属性类型要素解析
 *
 */
public class BilEntityAttrElemProcessor implements IElemProcessor {

	@Override
	public int getCanProcElemType() {
		return IBillCodeElemVO.TYPE_BILLENTITYATTR;
	}

	@Override
	public BillCodeElemInfo procElemInfo(IBillCodeElemVO elemvo, BillCodeBillVO billvo) throws BillCodeException {
		// 从单据对象中获取实体属性值
		String attrRealValue = billvo.getValueFetcher().getBillEntityAttrVal(elemvo, billvo.getBillVO());
		// 根据定义的长度,格式化获得的单据编码值
		String attrFormatedValue = BillCodeProcessUtils.formatString(elemvo.getIntFillstyle(), elemvo.getStrFillsign(),
				elemvo.getIntElemlenth(), attrRealValue);

		String elemSNRefer = "";
		// Only three refer modes set a reference. The entity-key mode makes a second fetcher call
		// for the key rather than reusing the value.
		if (elemvo.getIntIsrefer() == IBillCodeElemVO.REF_REALVALUE)
			elemSNRefer = attrRealValue;
		else if (elemvo.getIntIsrefer() == IBillCodeElemVO.REF_CUTEDVALUE)
			elemSNRefer = attrFormatedValue;
		else if (elemvo.getIntIsrefer() == IBillCodeElemVO.REF_ENTITYKEY)
			elemSNRefer = billvo.getValueFetcher().getBillEntityAttrKey(elemvo, billvo.getBillVO());

		// The reference is tagged with an entity marker even when it is empty; for reference "A01"
		// the result is "#entity#A01|", and for an empty one it is "#entity#|".
		String elemSNReferDesc = "#entity#" + elemSNRefer + "|";

		BillCodeElemInfo eleminfo = new BillCodeElemInfo();
		eleminfo.setElemSNRefer(elemSNRefer);
		eleminfo.setElemSNReferDesc(elemSNReferDesc);
		eleminfo.setElemValue(attrFormatedValue);
		// Records the declared length, which the engine uses for positioning, rather than the
		// formatted string's length.
		eleminfo.setElemLength(elemvo.getIntElemlenth());
		return eleminfo;
	}

}
