/*
 * Produces the serial-number segment as a fixed marker string rather than a real number, ignoring
 * the bill.
 */
package com.galnovex.uap.billcode.elemproc.imp;

import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.elemproc.itf.IElemProcessor;
import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;

/**
 * 流水号要素处理
 *
 */
public class SerialNumElemProcessor implements IElemProcessor {
	public SerialNumElemProcessor() {
	}
	
	@Override
	public int getCanProcElemType() {
		return IBillCodeElemVO.TYPE_SN;
	}

	@Override
	public BillCodeElemInfo procElemInfo(IBillCodeElemVO elemvo, BillCodeBillVO billvo) throws BillCodeException {
		BillCodeElemInfo eleminfo = new BillCodeElemInfo();
		// Only a marker is placed here; the engine stores this element's generator and length
		// separately in the serial-number info.
		eleminfo.setElemValue("##SN##");
		// The length reported is the declared length, not the marker's six characters.
		eleminfo.setElemLength(elemvo.getIntElemlenth());
		return eleminfo;
	}
}
