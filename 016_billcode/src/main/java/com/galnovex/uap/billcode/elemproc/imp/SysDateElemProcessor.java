/*
 * Builds the element info for a system-date element of a bill code rule. The date comes from the
 * engine context's system date implementation. It is formatted with the element's display format,
 * trimmed, and given the element's configured length. When the element is a year, month or day
 * reference, the serial reference and its description are built from the date string; otherwise
 * both stay empty.
 */
package com.galnovex.uap.billcode.elemproc.imp;

import com.galnovex.uap.billcode.BillCodeEngineContext;
import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.elemproc.itf.IElemProcessor;
import com.galnovex.uap.billcode.elemproc.itf.IElemSNReferDesConst;
import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;
import com.galnovex.uap.billcode.utils.BillCodeProcessUtils;

import java.util.Date;

/**
 * 系统日期要素解析：日期取自引擎环境的系统日期处理器。
 */
public class SysDateElemProcessor implements IElemProcessor {

	/**
	 * This processor is picked for elements of type TYPE_SYSTIME.
	 */
	@Override
	public int getCanProcElemType() {
		return IBillCodeElemVO.TYPE_SYSTIME;
	}

	@Override
	public BillCodeElemInfo procElemInfo(IBillCodeElemVO elemvo, BillCodeBillVO billvo) throws BillCodeException {
		Date sysDate = BillCodeEngineContext.getInstance().getSysDateImp().getDate();

		// 参照年/月/日时，参照串为 ^sysdate^ 加日期串，BillCodeEngine 退号时按此比较
		String dateRefer = BillCodeProcessUtils.getDateElemSNRefer(elemvo.getIntIsrefer(), sysDate);
		String elemSNRefer = "";
		String elemSNReferDesc = "";
		// An empty reference string means the element does not reference the date, so the serial
		// is not split by date.
		if (!dateRefer.equals("")) {
			elemSNRefer = IBillCodeElemVO.SYSDATE + dateRefer;
			// For an 8-character day string the description is DATEMARK, then "8", then SPLITSTR.
			elemSNReferDesc = IElemSNReferDesConst.DATEMARK + dateRefer.length() + IElemSNReferDesConst.SPLITSTR;
		}

		BillCodeElemInfo eleminfo = new BillCodeElemInfo();
		// Marks the info as a system-time element, apart from the other element types.
		eleminfo.setSysTimeElem(true);
		eleminfo.setElemSNRefer(elemSNRefer);
		eleminfo.setElemSNReferDesc(elemSNReferDesc);
		// The display format is separate from the reference format; the tests show a yyMM display
		// with a yyyyMM reference.
		eleminfo.setElemValue(BillCodeProcessUtils.formatDate(sysDate, elemvo.getStrDateElemDisplayFormat()).trim());
		eleminfo.setElemLength(elemvo.getIntElemlenth());
		return eleminfo;
	}

}
