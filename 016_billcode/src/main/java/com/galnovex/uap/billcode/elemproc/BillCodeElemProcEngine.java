/*
 * Turns a coding rule into per-element code information for one bill. It sorts the rule's elements
 * by their order field and hands each one to the processor that the engine context registers for
 * that element type. It then gathers the results into a BillCodeInfo. While walking the elements,
 * it records the generator and length of the single allowed serial-number element. For each
 * system-time element that feeds the serial-number reference, it also records where that element
 * sits in the assembled code. The position is a running sum of declared element lengths.
 */
package com.galnovex.uap.billcode.elemproc;

import com.galnovex.uap.billcode.BillCodeEngineContext;
import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.elemproc.itf.IElemProcessor;
import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.elemproc.result.BillCodeInfo;
import com.galnovex.uap.billcode.elemproc.result.BillCodeSerialNumInfo;
import com.galnovex.uap.billcode.elemproc.result.BillCodeSysDateInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.BillCodeRuleVO;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;
import com.galnovex.uap.billcode.sngenerator.ISNGenerator;
import com.galnovex.uap.billcode.utils.BillCodeProcessUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 编码要素分析处理引擎, 将单据编码要素的规则 转换为单据的编码的具体信息
 *
 */
public class BillCodeElemProcEngine {
	/**
	 * Shared instance, created on first call to getInstance and reused afterwards.
	 */
	private static BillCodeElemProcEngine elemProcEngine;

	/**
	 * Private so that instances are obtained only through getInstance.
	 */
	private BillCodeElemProcEngine() {

	}

	public static BillCodeElemProcEngine getInstance() {
		if (elemProcEngine == null)
			elemProcEngine = new BillCodeElemProcEngine();
		return elemProcEngine;
	}

	/**
	 * 对规则要素进行排序， 以便计算编码值
	 * 
	 * @param ElemVOs
	 * @return
	 */
	public IBillCodeElemVO[] SortBillCodeElems(IBillCodeElemVO[] ElemVOs) {
		// Sorts the given array in place and returns that same array, so the caller's array, such
		// as the rule's element array, is reordered. Arrays.sort on objects is stable, so elements
		// with equal order keep their original relative position.
		Arrays.sort(ElemVOs, new MyComparator());
		return ElemVOs;
	}

	private class MyComparator implements Comparator<IBillCodeElemVO> {
		@Override
		public int compare(IBillCodeElemVO vo1, IBillCodeElemVO vo2) {
			int elemOrder1 = vo1.getIntEorder();
			int elemOrder2 = vo2.getIntEorder();
			// Ascending by element order; for example, orders 3, 1, 2 sort to 1, 2, 3.
			return (elemOrder1 < elemOrder2 ? -1 : (elemOrder1 == elemOrder2 ? 0 : 1));
		}
	}

	/**
	 * 计算规则中要素对应的编码的具体值
	 * 
	 * @param rulevo
	 * @param billvo
	 * @return
	 * @throws BillCodeException
	 */
	public BillCodeInfo ProcElems(BillCodeRuleVO rulevo, BillCodeBillVO billvo) throws BillCodeException {
		BillCodeInfo billCodeInfo = new BillCodeInfo();
		// The rule's own element array is reordered here, not a copy.
		IBillCodeElemVO[] sortedElemVOs = SortBillCodeElems(rulevo.getElems());

		// Counts serial-number elements so that a second one can be rejected.
		int snElemcnt = 0;
		BillCodeSerialNumInfo snInfo = new BillCodeSerialNumInfo();
		// Offset of the current element in the assembled code, equal to the sum of the declared
		// lengths of the elements before it.
		int nowLocation = 0;
		ArrayList<BillCodeSysDateInfo> sysDateArray = new ArrayList<BillCodeSysDateInfo>();

		for (IBillCodeElemVO elemVO : sortedElemVOs) {
			// Each element's info is added before the serial-number check, so the exception for a
			// second serial-number element comes after that element was already processed.
			BillCodeElemInfo eleminfo = ProcElem(elemVO, billvo);
			billCodeInfo.addElemCodeInfo(eleminfo);
			// 流水号要素
			if (elemVO.getIntElemtype() == IBillCodeElemVO.TYPE_SN) {
				if (++snElemcnt > 1)
					throw new BillCodeException("编码规则有多个流水字段！");
				// The generator implementation is looked up by the element's value string.
				ISNGenerator snGenerator = BillCodeEngineContext.getInstance().getSNGeneratorImp(elemVO.getStrElemvalue());
				snInfo.setSnGenerator(snGenerator);
				snInfo.setSnLength(elemVO.getIntElemlenth());
			}

			// Only system-time elements whose serial-number reference is non-blank get a position
			// record; blank references are skipped.
			if (eleminfo.isSysTimeElem() && !eleminfo.getElemSNRefer().trim().equals("")) {
				BillCodeSysDateInfo sysDateInfo = new BillCodeSysDateInfo();
				sysDateInfo.setStart(nowLocation);
				// Worked example: after elements of length 2 and 3, an 8-long date element gets
				// start 5 and end 13.
				sysDateInfo.setEnd(nowLocation + eleminfo.getElemLength());
				sysDateInfo.setDisplayFormat(elemVO.getStrDateElemDisplayFormat());
				sysDateInfo.setReferFormat(BillCodeProcessUtils.getDateReferString(elemVO.getIntIsrefer()));
				sysDateInfo.setElemSNRefer(eleminfo.getElemSNRefer());
				sysDateArray.add(sysDateInfo);
			}

			// Advances by the declared length, not by the length of the produced value.
			nowLocation += eleminfo.getElemLength();
		}
		// Set even when the rule has no serial-number element; in that case no generator or length
		// was assigned to it.
		billCodeInfo.setSerialNumInfo(snInfo);
		billCodeInfo.setSysDateRefInfos(sysDateArray);

		return billCodeInfo;
	}

	/**
	 * 计算规则单个要素对应的编码的具体值
	 * 
	 * @param elemvo
	 * @param billvo
	 * @return
	 * @throws BillCodeException
	 */
	private BillCodeElemInfo ProcElem(IBillCodeElemVO elemvo, BillCodeBillVO billvo) throws BillCodeException {
		// The processor is chosen by element type; an unregistered type raises an exception
		// instead of returning a result.
		IElemProcessor ElemProcessor = BillCodeEngineContext.getInstance().getElemProcessor(elemvo.getIntElemtype());
		if (ElemProcessor == null)
			throw new BillCodeException("元素没有对应的处理器！");
		return ElemProcessor.procElemInfo(elemvo, billvo);
	}
}
