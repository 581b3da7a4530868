package com.galnovex.uap.billcode.randomcode;

import com.galnovex.uap.billcode.elemproc.result.BillCodeElemInfo;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.BillCodeRuleVO;

/**
 * 生成随机编码的生成器
 */
public interface IRandomCodeGenerator {
	
	/**
	 * 根据传入的参数，生成指定个数的随机编码
	 * @param rulevo
	 * @param billvo
	 * @param externalElemInfo
	 * @param randomCodePara
	 * @param num 需要生成的随机编码个数
	 * @return
	 */
	public String[] getRandomCode(BillCodeRuleVO rulevo,
					BillCodeBillVO billvo,
					BillCodeElemInfo externalElemInfo,
					Object randomCodePara,
					int num);
}
